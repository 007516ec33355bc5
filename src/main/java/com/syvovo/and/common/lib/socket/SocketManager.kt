/*
 * Keeps one registry of app web sockets keyed by url and a table of message handlers keyed by
 * message id code, and exposes both through companion functions that forward to a lazily created
 * singleton. Sockets are held only through WeakReference, so the loops that walk the map recreate
 * any entry whose socket was collected. The manager also acts as the factory handed to each
 * socket, supplying a shared OkHttpClient and a request carrying token and rid headers. It
 * registers with NetworkManager when first created, and on network changes it either reconnects or
 * closes and releases every socket.
 */
package com.syvovo.and.common.lib.socket

import android.text.TextUtils
import com.telvono.and.baselib.extensions.getAppScope
import com.syvovo.and.common.lib.extensions.socketLaunch as launchInAppScope
import com.syvovo.and.common.lib.manager.RobotManager
import com.telvono.and.baselib.entity.NetworkState
import com.telvono.and.baselib.extensions.appLaunch as appLaunchBackground
import com.telvono.and.baselib.extensions.logI
import com.telvono.and.baselib.extensions.toJson
import com.telvono.and.baselib.manager.NetworkManager
import com.telvono.and.baselib.manager.UserManager
import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import okhttp3.OkHttpClient
import okhttp3.Request
import kotlin.LazyThreadSafetyMode

class SocketManager private constructor(): SocketRequestFactory, NetworkManager.NetworkListener {

  companion object {

    /**
     * Synchronized lazy, so concurrent first calls build a single manager, and its init block
     * registers the network listener only once.
     */
    private val instanceLazy: Lazy<SocketManager> = lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED){
      SocketManager()
    }

    private fun getManager(): SocketManager {
      return instanceLazy.value
    }

    fun closeAllSockets(){
      getManager().closeAllSockets()
    }

    /**
     * Returns the socket for url, creating it and, when connect is true, connecting it if needed.
     * It may return null; see obtainSocket.
     */
    fun getSocket(url: String, connect: Boolean = true): AppWebSocket?{
      return getManager().obtainSocket(url, connect)
    }

    /**
     * Handlers are grouped by getMessageId().code, and a handler already in its group (by equals)
     * is not added again. The cast to SocketMessageHandler<Any> is unchecked.
     */
    fun addListener(listener: SocketMessageHandler<*>) {
      val listenerMap = getManager().webSocketResponseListeners
      if (listenerMap.containsKey(listener.getMessageId().code)) {
        val listeners = listenerMap[listener.getMessageId().code]
        if (listeners == null) {
          val list = CopyOnWriteArrayList<SocketMessageHandler<Any>>()
          list.add(listener as SocketMessageHandler<Any>)
          listenerMap[listener.getMessageId().code] = list
        } else {
          if (!listeners.contains(listener)) {
            listeners.add(listener as SocketMessageHandler<Any>)
          }
        }
      } else {
        val list = CopyOnWriteArrayList<SocketMessageHandler<Any>>()
        list.add(listener as SocketMessageHandler<Any>)
        listenerMap[listener.getMessageId().code] = list
      }
    }

    fun clearListeners(){
      getManager().webSocketResponseListeners.clear()
    }

    /**
     * 尝试开启Socket连接
     */
    fun connectSocketOnceIfNeed(){
      // restartAllSockets runs in a coroutine started by appLaunch, so this returns before any
      // socket is touched.
      appLaunchBackground {
        getManager().restartAllSockets()
      }
    }

    fun releaseAllSockets(clearMap: Boolean = false){
      getManager().releaseAllSockets(clearMap)
    }

    fun removeSocket(url: String, clearRef: Boolean = true){
      getManager().removeSocket(url, clearRef)
    }

    fun release(){
      getManager().release()
    }


    /**
     * Returns the live map, not a copy, so changes made through it are seen by addListener and
     * removeListener.
     */
    fun getListenersMap(): ConcurrentHashMap<Int, CopyOnWriteArrayList<SocketMessageHandler<Any>>>{
      return getManager().webSocketResponseListeners
    }

    fun getListenersByType(type: Int): CopyOnWriteArrayList<SocketMessageHandler<Any>>?{
      return getManager().webSocketResponseListeners[type]
    }

    /**
     * 判断Socket连接状态
     */
    fun isConnected(url: String = ""): Boolean{
      return getManager().isSocketConnectedByUrl(url)
    }

    /**
     * 重连Socket连接
     */
    fun reconnectAll(){
      getManager().reconnectAllSockets()
    }


    /**
     * 关闭指定url的Socket连接
     */
    fun closeSocket(url: String = ""){
      getManager().closeSocketByUrl(url)
    }


    /**
     * Removes the handler only from the group for its own code. A group that becomes empty stays
     * in the map as an empty list.
     */
    fun removeListener(listener: SocketMessageHandler<*>) {
      val listenerMap = getManager().webSocketResponseListeners
      if (listenerMap.containsKey(listener.getMessageId().code)) {
        val listeners = listenerMap[listener.getMessageId().code]
        if (listeners != null && !listeners.isEmpty()) {
          listeners.remove(listener)
        }
      }
    }

    /**
     * 通知Socket 动作
     */
    fun notifySocket(socketUrl: String = "", innerMessageType: Int = 0){
      getManager().sendToSocket(socketUrl, innerMessageType)
    }

    /**
     * 发送通知Socket动作
     */
    fun sendMessage(socketUrl: String = "", innerMessageType: Int, message: Any = ""){
      getManager().dispatchMessage(socketUrl, innerMessageType, message)
    }

    /**
     * 发送字符串消息
     */
    fun sendObject(url: String, msg: Any){
      sendText(url, msg.toJson())
    }

    /**
     * 发送字符串消息
     */
    fun sendText(url: String = "", msg: String){
      getManager().sendText(url, msg)
    }
  }

  /**
   * Values are weak, so the map alone does not keep a socket alive. The caller that obtained a
   * socket must hold it, or it may be collected and later recreated by the reconnect loops.
   */
  private val appWebSocketMap: ConcurrentHashMap<String, WeakReference<AppWebSocket>> by lazy {
    ConcurrentHashMap<String, WeakReference<AppWebSocket>>()
  }

  private val webSocketResponseListeners: ConcurrentHashMap<Int, CopyOnWriteArrayList<SocketMessageHandler<Any>>> by lazy {
    ConcurrentHashMap<Int, CopyOnWriteArrayList<SocketMessageHandler<Any>>>()
  }

  /**
   * Shared by every socket through getOkHttpClient: 10 s read and write timeouts, a 40 s connect
   * timeout and a ping frame every 40 s.
   */
  private val defOkHttpClient by lazy{
    OkHttpClient.Builder()
      .readTimeout(10, TimeUnit.SECONDS)
      .writeTimeout(10, TimeUnit.SECONDS)
      .connectTimeout(40, TimeUnit.SECONDS)
      .pingInterval(40, TimeUnit.SECONDS)
      .build()
  }

  init {
    NetworkManager.addListener(this)
  }

  /**
   * First stops every live socket's reconnect loop, then walks the same entries. A collected
   * socket is replaced by a new one that connects, and a live one is asked to reconnect.
   */
  private fun reconnectAllSockets(){
    logI("SocketManger notify all socket reconnect", "SocketManager")
    closeAllSockets()
    if(appWebSocketMap.isNotEmpty()){
      // putSocket here only replaces the value of a key that is already present, which is not a
      // structural change to the map, so this loop does not throw
      // ConcurrentModificationException.
      for ((url, ref) in appWebSocketMap.entries) {
        val socket = ref.get()
        if(socket == null){
          putSocket(url, true)
        }else{
          reconnectSocket(socket)
        }
      }
    }
  }

  private fun sendToSocket(socketUrl: String, innerMessageType: Int = 0){
    if(socketUrl.isEmpty() && appWebSocketMap.isNotEmpty()){
      // An empty url targets the first key of the map. That follows hash order, not insertion
      // order. When the map is empty, nothing is sent.
      val key = appWebSocketMap.keys.first()
      val socket = appWebSocketMap[key]
      socket?.get()?.sendAppInnerMessage(innerMessageType)
    }else if(appWebSocketMap.isNotEmpty()){
      val socket = appWebSocketMap[socketUrl]
      socket?.get()?.sendAppInnerMessage(innerMessageType)
    }
  }

  /**
   * Uses the same targeting as sendToSocket but passes a payload to sendMessage.
   */
  private fun dispatchMessage(socketUrl: String = "", innerMessageType: Int, message: Any = ""){
    if(socketUrl.isEmpty() && appWebSocketMap.isNotEmpty()){
      val key = appWebSocketMap.keys.first()
      val socket = appWebSocketMap[key]
      socket?.get()?.sendMessage(innerMessageType, message)
    }else if(appWebSocketMap.isNotEmpty()){
      val socket = appWebSocketMap[socketUrl]
      socket?.get()?.sendMessage(innerMessageType, message)
    }
  }

  private fun closeAllSockets(){
    if(appWebSocketMap.isNotEmpty()){
      // Entries whose socket was collected are skipped through continue and stay in the map.
      for ((_, socket) in appWebSocketMap.entries) {
        closeSocket(socket.get()?: continue)
      }
    }
  }

  /**
   * A live socket that is not connected is reconnected even when connect is false, and a missing
   * or collected one is replaced. The result is read back through the weak reference, so it can be
   * null if the new socket is collected before the final get.
   */
  private fun obtainSocket(url: String, connect: Boolean): AppWebSocket?{
    if(appWebSocketMap.containsKey(url)){
       val socket = appWebSocketMap[url]?.get()
      if(socket != null){
        if(!socket.isConnected){
          //重连Socket
          reconnectSocket(socket)
        }
      }else{
        //put AppWebSocket to map
        putSocket(url, connect)
      }
    }else{
      //put AppWebSocket to map
      putSocket(url, connect)
    }

    return appWebSocketMap[url]?.get()
  }

  private fun buildOkHttpClient(readTimeout: Long,
                       writeTimeout: Long,
                       connectTimeout: Long,
                       pingInterval: Long): OkHttpClient {
    return OkHttpClient.Builder()
      .readTimeout(readTimeout, TimeUnit.SECONDS)
      .writeTimeout(writeTimeout, TimeUnit.SECONDS)
      .connectTimeout(connectTimeout, TimeUnit.SECONDS)
      .pingInterval(pingInterval, TimeUnit.SECONDS)
      .build()
  }

  /**
   * Overwrites any existing entry for url. Connecting happens asynchronously in connectSocket.
   */
  private fun putSocket(url: String, connect: Boolean){
    appWebSocketMap[url] = WeakReference(AppWebSocket(url))
    if(connect) {
      connectSocketByUrl(url)
    }
  }

  /**
   * Like reconnectAllSockets, except that a live socket gets disconnect() instead of a reconnect.
   * Only collected entries get a fresh socket that connects.
   */
  fun restartAllSockets(){
    closeAllSockets()
    if (appWebSocketMap.isNotEmpty()){
      for ((url, ref) in appWebSocketMap.entries) {
        val socket = ref.get()
        if(socket == null){
          putSocket(url, true)
        }else{
          pauseSocket(socket)
        }
      }
    }
  }

  fun reconnectSocket(socket: AppWebSocket){
    logI("重连WebSocket, socket:${socket.socketUrl}", "SocketManager")
    socket.reconnected()
  }

  fun reconnectSocketByUrl(url: String){
    if(url.isEmpty() && appWebSocketMap.isNotEmpty()){
      val key = appWebSocketMap.keys.first()
      val socket = appWebSocketMap[key]
      socket?.get()?.let { reconnectSocket(it) }
    }else{
      val socket = appWebSocketMap[url]
      socket?.get()?.let { reconnectSocket(it) }
    }
  }

  /**
   * An empty url goes to the first key, as in sendToSocket. An unknown url or a collected socket
   * drops the message without any error.
   */
  fun sendText(url: String, msg: String) {
    if(url.isEmpty() && appWebSocketMap.isNotEmpty()) {
      val key = appWebSocketMap.keys.first()
      val socket = appWebSocketMap[key]
      socket?.get()?.sendString(msg)
    }else if(appWebSocketMap.isNotEmpty()){
      val socket = appWebSocketMap[url]
      socket?.get()?.sendString(msg)
    }
  }

  /**
   * Closing here means stopReconnect on the socket. The map entry is kept.
   */
  fun closeSocket(socket: AppWebSocket){
    socket.stopReconnect()
  }

  fun closeSocketByUrl(url: String){
    if(url.isEmpty() && appWebSocketMap.isNotEmpty()){
      val key = appWebSocketMap.keys.first()
      val socket = appWebSocketMap[key]
      socket?.get()?.let { closeSocket(it) }
    }else{
      val socket = appWebSocketMap[url]
      socket?.get()?.let { closeSocket(it) }
    }
  }

  /**
   * Stops reconnect loops but keeps the entries, so a later reconnectAllSockets can bring the same
   * urls back.
   */
  override fun onDisconnected() {
    logI("SocketManger receive network status is closed", "SocketManager")
    closeAllSockets()
  }

  /**
   * Every connection request carries the user's auth token and the robot product type as the token
   * and rid headers, both read at call time.
   */
  override fun buildRequest(url: String): Request {
    return Request.Builder()
      .url(url)
      .header("token", UserManager.getAuthToken())
      .header("rid", RobotManager.productType.toString())
      .build()
  }

  /**
   * Ethernet always reconnects. For codes up to WIFI.code, sockets reconnect if any one check
   * holds: no stored net name, the same name, no stored bssid or the same bssid. Otherwise they
   * are closed and released, and any higher code is treated the same way.
   */
  override fun onConnected(status: NetworkState) {
    logI("SocketManger receive network status is changed", "SocketManager")
    if((status == NetworkState.NETWORK_ETHERNET)){
      //以太网连接
      reconnectAllSockets()
    }else if((status.code <= NetworkState.WIFI.code)){
      if(
        NetworkManager.currentNetName.isBlank()
        || TextUtils.equals(NetworkManager.currentNetName, status.netName)
        || NetworkManager.currentBssid.isBlank()
        || TextUtils.equals(NetworkManager.currentBssid, status.bssid)
      ){
        //同一网络重连
        logI("网络已连接, 和上次连接的网络类型一致且是同一个WIFi, Socket进行重连操作", "SocketManager")
        reconnectAllSockets()
      }else{
        //网络变化, 关闭所有Socket连接
        logI("网络已连接, 和上次连接的网络类型不一致, 关闭所有Socket", "SocketManager")
        closeAllSockets()
        // With the default clearMap=false, sockets are manually disconnected but their urls stay
        // in the map.
        releaseAllSockets()
      }
    }else{
      //关闭socket
      closeAllSockets()
      releaseAllSockets()
    }
  }

  override fun getOkHttpClient(): OkHttpClient = defOkHttpClient

  /**
   * Passes this manager in as the socket's factory before connecting, inside a coroutine started
   * with socketLaunch, so the call returns before connect runs.
   */
  fun connectSocket(socket: AppWebSocket){
    launchInAppScope {
      socket.setFactory(this@SocketManager)
      socket.connect()
    }
  }

  fun connectSocketByUrl(url: String){
    appWebSocketMap[url]?.get()?.let {
      connectSocket(it)
    }
  }

  fun pauseSocket(socket: AppWebSocket){
    socket.disconnect()
  }

  /**
   * With clearMap, each weak reference is cleared and the map is emptied after the loop, so later
   * calls start with no sockets.
   */
  fun releaseAllSockets(clearMap: Boolean = false){
    if(appWebSocketMap.isNotEmpty()){
      for ((_, socket) in appWebSocketMap.entries) {
        socket.get()?.let { stopSocketConnection(it) }
        if(clearMap) {
          socket.clear()
        }
      }
      if (clearMap) {
        appWebSocketMap.clear()
      }
    }
  }

  fun stopSocketConnection(socket: AppWebSocket){
    socket.manualDisconnect()
  }

  /**
   * With clearRef false, the connection is stopped but the entry remains, so the reconnect loops
   * may bring it back.
   */
  fun removeSocket(url: String, clearRef: Boolean){
    if(url.isEmpty() && appWebSocketMap.isNotEmpty()){
      val key = appWebSocketMap.keys.first()
      val socket = appWebSocketMap[key]
      if(socket != null) {
        socket.get()?.let { stopSocketConnection(it) }
        if(clearRef){
          socket.clear()
          appWebSocketMap.remove(key)
        }
      }
    }else{
      val socket = appWebSocketMap[url]
      socket?.get()?.let { stopSocketConnection(it) }
      if(clearRef){
        socket?.clear()
        appWebSocketMap.remove(url)
      }
    }
  }

  /**
   * Releases and forgets every socket, cancels the scope from getAppScope if it is active, then
   * stops listening to network changes. The singleton itself is not reset, so later companion
   * calls reuse this instance with no network listener.
   */
  fun release(){
    releaseAllSockets(true)
    val scope = getAppScope()
    if(scope.isActive) {
      scope.cancel()
    }
    NetworkManager.removeListener(this)
  }

  fun isSocketConnected(socket: AppWebSocket): Boolean = socket.isConnected

  /**
   * Returns false when the map is empty, the url is unknown or its socket was collected. An empty
   * url checks the first key.
   */
  fun isSocketConnectedByUrl(url: String): Boolean{
    var result = false
    if(url.isEmpty() && appWebSocketMap.isNotEmpty()){
      val key = appWebSocketMap.keys.first()
      val socket = appWebSocketMap[key]
      socket?.get()?.let{
        result = isSocketConnected(it)
      }
    }else{
      val socket = appWebSocketMap[url]
      socket?.get()?.let{
        result = isSocketConnected(it)
      }
    }
    return result
  }
}
