/*
 * Wraps an OkHttp WebSocket, acting as its listener, and tracks a numeric connection state. It
 * caches outgoing text while disconnected and sends it again once the socket opens. connect() gets
 * a client and a request from the factory and passes this object as the listener, so OkHttp's
 * callbacks drive the state: onOpen marks the socket connected, and onClosed and onFailure clear
 * it. onFailure may also start a reconnect loop in a separate coroutine scope, which stopReconnect
 * cancels. Sockets dropped by forceReconnect are remembered so their late callbacks are ignored,
 * and offline notices reach SocketManager's system listeners on the main thread.
 */
package com.syvovo.and.common.lib.socket

import androidx.annotation.CallSuper
import androidx.annotation.WorkerThread

import com.syvovo.and.common.lib.extensions.reconnectScope as appScope
import com.syvovo.and.common.lib.extensions.socketLaunch as launchInAppScope
import com.syvovo.and.common.lib.extensions.reconnectLaunch as launchReconnectInAppScope
import com.syvovo.and.common.lib.manager.RobotManager
import com.syvovo.and.common.lib.manager.getOfflineDeviceInfo
import com.syvovo.and.common.lib.manager.getOfflineReconnectDeviceInfo
import com.telvono.and.baselib.extensions.logD
import com.telvono.and.baselib.extensions.toJson
import com.telvono.and.datamodel.enums.MessageID
import com.telvono.and.datamodel.socket.SocketMessageData

import java.util.concurrent.atomic.AtomicBoolean

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.Channel

import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener

import okio.ByteString

/**
 * Subclasses must implement onMessageReceived; the type parameter T is not used by this class's
 * own code.
 */
abstract class AbsAppWebSocket<T> constructor(
    val socketUrl: String) : WebSocketListener() {

    // 1 已断开, 2 连接失败, 3 连接中, 4 已连接, 5 重连中
    @Volatile
    var state: Int = 0

    var clientFactory: SocketRequestFactory? = null

    @Volatile
    var webSocket: WebSocket? = null

    /**
     * Set only by forceReconnect and holds just the latest dropped socket, so onMessage, onClosed
     * and onFailure can ignore callbacks that still arrive from it.
     */
    @Volatile
    private var discardedSocket: WebSocket? = null
    private val serialChannel: Channel<Any> by lazy { Channel(1) }
    val logEnabled = true
    /**
     * Runs in the socket scope and returns quietly when SocketManager has no listeners for this
     * message type; each listener is then called on the main thread, one after another.
     */
    fun sendAppInnerMessage(code: Int = 0) {
        launchInAppScope {
            val listeners =
                SocketManager.getListenersByType(
                    MessageID.DEV_APP_INNER_MESSAGE.code
                ) ?: return@launchInAppScope
            if (listeners.isEmpty()) return@launchInAppScope
            for (listener in listeners) {
                withContext(Dispatchers.Main) {
                    listener.onMessage(code)
                }
            }
        }
    }

    /**
     * Filled by sendString and sendBytes while not connected, and emptied by sendCachedMessages
     * after onOpen.
     */
    private val cacheSendMsg: ArrayList<String> by lazy { ArrayList() }

    /**
     * 自定义关闭码，默认为3838，避免与系统关闭码冲突。允许范围为3000-4999。
     */
    val closeCode: Int = 3838

    fun setFactory(factory: SocketRequestFactory) {
        clientFactory = factory
    }

    open fun sendMessage(messageID: Int, msg: Any) {
        sendString(SocketMessageData(messageID, msg).toJson())
    }


    /**
     * isConnected needs both a socket and state 4, so messages sent during connecting or
     * reconnecting are cached rather than dropped.
     */
    open fun sendString(msg: String) {
        if (!isConnected) {
            logD(
                "$socketUrl -> ${"发送消息失败(未连接): $msg, 消息已缓存, 待连接成功后尝试发送."}",
                logTag
            )
            cacheSendMsg.add(msg)
            return
        }
        logD("$socketUrl -> ${"发送消息: $msg"}", logTag)
        webSocket?.send(msg)
    }

    open fun sendBytes(bytes: ByteString) {
        if (!isConnected) {
            logD(
                "$socketUrl -> ${"发送消息失败(未连接): ${
                    bytes.utf8()
                }, 消息已缓存, 待连接成功后尝试发送."
                }", logTag
            )
            // Binary payloads are cached as UTF-8 text, so on replay sendString sends them as text
            // frames, not bytes.
            cacheSendMsg.add(bytes.utf8())
            return
        }
        logD("$socketUrl -> ${"发送消息: ${bytes.utf8()}"}", logTag)
        webSocket?.send(bytes)
    }


    open val logTag: String
        get() = "Socket"


    open fun removeListener(listener: SocketListenerAdapter) {
        if (customWebSocketListeners.contains(listener)) customWebSocketListeners.remove(listener)
    }

    /**
     * 是否需要重连
     */
    open fun shouldReconnect() = true

    private val maxReconnectCount: Int = 50
    private val isReconnectTaskStarted: AtomicBoolean by lazy { AtomicBoolean(false) }

    @Volatile
    private var reconnectCount: Int = 1

    /**
     * After a failure the state is 2, so a loop starts only if none is running; failures during a
     * running loop do not start a second one.
     */
    @Synchronized
    open fun reconnected() {
        if (canReconnect) {
            launchReconnectInAppScope {
                scheduleReconnect()
            }
        }
    }

    @Synchronized
    open fun stopReconnect() {
        if (isReconnectTaskStarted.get()) {
            logD("$socketUrl -> 停止重连", logTag)
        }
        isReconnectTaskStarted.set(false)
        reconnectCount = 1
        // Cancelling the reconnect scope also ends a pending delay in goReconnectDelay, which
        // stops a loop even while it is waiting.
        try {
            if (appScope.isActive)
                appScope.cancel()

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @Synchronized
    open fun disconnect() {
        // Only a connected socket is closed; onClosed then clears the socket and sets state 1.
        if (!isConnected) return
        logD("$socketUrl -> 正在发起主动断开连接请求", logTag)
        webSocket?.close(closeCode, "Actively disconnect")
    }

    @Synchronized
    open fun connect() {
        // A second call during an attempt is ignored; with no factory set, no socket is opened.
        if (isConnected || isConnecting) return
        logD("$socketUrl -> 正在发起连接", logTag)
        state = 3
        clientFactory?.let {
            val client = it.getOkHttpClient()
            val request = it.buildRequest(socketUrl)
            client.newWebSocket(request, this)
        }
    }

    open fun onBeforeConnect() {
    }

    @Synchronized
    open fun forceReconnect() {
        // With state 5 and webSocket null, isConnected and isConnecting are both false, so
        // connect() goes ahead. OkHttp reports the cancelled old socket as a failure, which
        // onFailure drops because it is the discarded one.
        state = 5
        discardedSocket = webSocket
        webSocket = null
        discardedSocket?.cancel()
        dispatchListener.onError()
        connect()
    }

    open fun manualDisconnect() {
        logD("手动断开连接", logTag)
        // The loop is stopped first so it cannot start a new connection while the close is in
        // progress.
        stopReconnect()
        disconnect()
    }

    /**
     * True only for states 0, 1 and 2 with no loop already started.
     */
    @get:Synchronized
    open val canReconnect: Boolean
        get() = state < 3 && !isReconnectTaskStarted.get()

    @get:Synchronized
    open val isConnectable: Boolean
        get() = webSocket == null && state < 3

    @get:Synchronized
    open val isConnected: Boolean
        get() = webSocket != null && state == 4

    @get:Synchronized
    open val isConnecting: Boolean
        get() = webSocket == null && state == 3

    @get:Synchronized
    open val isStopped: Boolean
        get() = state == 5

    /**
     * Worked case: with count 1 it connects at once and waits 5s; with count 2 it tries again and
     * waits 10s; it gives up once the count passes 50, after a last 250s wait.
     */
    private suspend fun scheduleReconnect() {
        if (!isConnected && reconnectCount <= maxReconnectCount) {
            logD("$socketUrl -> 正在重新连接, ${
                reconnectCount * 5
            }s后进行第${reconnectCount + 1}次重连", logTag)
            // If an attempt is still pending, state 3 is kept so connect() returns early instead
            // of opening a second socket.
            if (!isConnecting) state = 5
            isReconnectTaskStarted.set(true)
            notifyDeviceOffline(true)
            connect()
            goReconnectDelay()
        } else {
            reconnectCount = 1
            isReconnectTaskStarted.set(false)
            stopReconnect()
        }
    }

    private suspend fun goReconnectDelay() {
        logD("开始Socket重连计时, 当前线程:" + Thread.currentThread().name, logTag)
        // The wait grows linearly; the count goes up after the wait, and a success during the wait
        // ends the loop either here or through stopReconnect in onOpen.
        delay(reconnectCount * 5 * 1000L)
        reconnectCount++
        if (isConnected) return
        scheduleReconnect()
    }

    /**
     * With no I_SYSTEM listeners, RobotManager's system data is not updated either; autoConnect
     * chooses the reconnecting offline info over the plain offline info.
     */
    private fun notifyDeviceOffline(autoConnect: Boolean) {
        launchInAppScope {
            val listeners =
                SocketManager.getListenersByType(
                    MessageID.I_SYSTEM.code
                ) ?: return@launchInAppScope
            if (listeners.isEmpty()) return@launchInAppScope
            val deviceJson = if (autoConnect) getOfflineReconnectDeviceInfo() else getOfflineDeviceInfo()
            RobotManager.updateSystemSocketData(deviceJson)
            for (listener in listeners) {
                withContext(Dispatchers
                    .Main) {
                    listener.onMessage(RobotManager.systemSocketDataStatic)
                }
            }
        }
    }

    @CallSuper
    override fun onOpen(webSocket: WebSocket, response: Response) {
        logD("$socketUrl -> 连接成功", logTag)
        // The socket and state 4 must be set before sendCachedMessages; otherwise sendString would
        // see the socket as not connected and cache the messages again.
        this@AbsAppWebSocket.webSocket = webSocket
        stopReconnect()
        state = 4
        onConnected()
        dispatchListener.onConnect()
        sendCachedMessages()
    }

    @CallSuper
    override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
        // Binary frames reach listeners and onMessageReceived as base64 text.
        onMessage(webSocket, bytes.base64())
    }

    @CallSuper
    override fun onMessage(webSocket: WebSocket, text: String) {
        if (webSocket === discardedSocket) return
        if (logEnabled) logD("收到WebSocket消息:$text", logTag)
        dispatchListener.onMessage(text)
        onMessageReceived(text)
    }

    @CallSuper
    override fun onClosing(
        webSocket: WebSocket,
        code: Int, reason: String
    ) {
        logD("$socketUrl -> 正在断开", logTag)
    }

    @CallSuper
    override fun onClosed(
        webSocket: WebSocket,
        code: Int, reason: String
    ) {
        if (webSocket === discardedSocket) return
        logD("$socketUrl -> 已断开连接", logTag)
        this@AbsAppWebSocket.webSocket = null
        state = 1
        // A normal close does not start a reconnect; only onFailure can.
        stopReconnect()
        dispatchListener.onDisconnect()
        notifyDeviceOffline(false)
    }

    @CallSuper
    override fun onFailure(
        webSocket: WebSocket,
        t: Throwable,
        response: Response?
    ) {
        if (webSocket === discardedSocket) return
        logD(
            "$socketUrl -> ${
                "连接失败, $t response: ${response?.toString() ?: "null"
                }"
            }", logTag
        )
        this@AbsAppWebSocket.webSocket = null
        state = 2
        dispatchListener.onDisconnect()
        notifyDeviceOffline(false)
        // The failure has already set state 2, which canReconnect requires.
        if (shouldReconnect()) reconnected()
    }

    private fun sendCachedMessages() {
        if (cacheSendMsg.isNotEmpty()) {
            // Runs after state 4 is set, so each message is sent rather than cached again; the
            // list is cleared only after all of them have been sent.
            for (message in cacheSendMsg) sendString(message)
            cacheSendMsg.clear()
        }
    }

    @WorkerThread
    abstract fun onMessageReceived(message: String)

    open fun addListener(listener: SocketListenerAdapter) {
        // Duplicates are skipped, so each listener gets each event once, in the order listeners
        // were added.
        if (!customWebSocketListeners.contains(listener)) customWebSocketListeners.add(listener)
    }


    open fun onConnected() {}
    /**
     * Forwards every callback to all listeners in customWebSocketListeners; because it is a var,
     * replacing it sends the events somewhere else instead.
     */
    var dispatchListener: SocketListenerAdapter = object : SocketListenerAdapter() {
        override fun onConnect() {
            for (listener in customWebSocketListeners) listener.onConnect()
        }

        override fun onDisconnect() {
            for (listener in customWebSocketListeners) listener.onDisconnect()
        }

        override fun onMessage(message: String) {
            for (listener in customWebSocketListeners) listener.onMessage(message)
        }

        override fun onError() {
            for (listener in customWebSocketListeners) listener.onError()
        }
    }
    private val customWebSocketListeners: ArrayList<SocketListenerAdapter> by lazy { ArrayList() }
}
