/*
 * Receives text frames from the server socket, queues them in an unbounded coroutine channel, and
 * hands each one to the listeners registered in SocketManager on the main thread.
 * onMessageReceived enqueues each non-empty message on an IO coroutine and starts one consumer per
 * channel instance. The consumer reads the msgID and result fields, handles forced-offline and
 * invalid-token messages itself, and decodes every other result for the listeners. onConnected
 * replaces the channel and sends a login message with the stored auth token. onClosed and
 * onFailure close the channel, so the next message finds it closed and creates a fresh one.
 */
package com.syvovo.and.common.lib.socket

import android.annotation.SuppressLint
import android.os.Build
import android.os.VibrationEffect
import androidx.annotation.WorkerThread
import com.google.gson.Gson
import com.syvovo.and.common.lib.manager.RobotManager
import com.telvono.and.baselib.R
import com.telvono.and.baselib.constant.isRk3288Device
import com.telvono.and.baselib.dialog.BaseDialog
import com.telvono.and.baselib.extensions.appLaunchOnMain
import com.telvono.and.baselib.extensions.formatDate
import com.telvono.and.baselib.extensions.getStringFromTop
import com.telvono.and.baselib.extensions.getVibrator
import com.telvono.and.baselib.extensions.logInfo
import com.telvono.and.baselib.extensions.logout
import com.telvono.and.baselib.extensions.navigateToLogin
import com.telvono.and.baselib.extensions.parseJson
import com.telvono.and.baselib.manager.ActManager
import com.telvono.and.baselib.manager.NetworkManager
import com.telvono.and.baselib.manager.UserManager
import com.telvono.and.datamodel.TaskInfoRealtimeData
import com.telvono.and.datamodel.enums.MessageID
import com.telvono.and.datamodel.socket.SystemRobotSocketData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.consumeEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.Response
import okhttp3.WebSocket

private const val tagName = "AppWebSocket"
private const val msgIdKey = "msgID"
private const val resultKey = "result"

/**
 * App和服务器的webSocket管理器
 */
class AppWebSocket(url: String) : AbsAppWebSocket<String>(url) {

    /**
     * Unbounded, so send never suspends for lack of space; resetChannel replaces it when it is
     * closed and on every connect.
     */
    private var messageChannel: Channel<String> = Channel(Channel.UNLIMITED)
    /**
     * The channel that already has a consumer coroutine, compared by identity so that a replaced
     * channel gets its own consumer.
     */
    private var consumerChannel: Channel<String>? = null

    /**
     * Called from the consumer with the result field of the offline message, which is compared
     * with the current user's id.
     */
    @SuppressLint("MissingPermission")
    private fun handleUserOffline(dataString: String) {
        // The top activity hosts both the vibration and the dialog.
        val activity = ActManager.getTopActivity()
        // 已在登录页面时不再处理
        if (activity.javaClass.simpleName == "LoginActivity") return

        // 当前登录的用户账号
        val userAccount = UserManager.getCurrentUserInfo()?.id
        // Runs on the consumer's IO thread, and userAccount is read before it; the vibration and
        // dialog are posted to the main thread afterwards.
        logout()
        appLaunchOnMain {
            // 震动提醒用户已下线
            if (!isRk3288Device) {
                // On API 26 and later, createOneShot(1200, 50) vibrates for 1.2 seconds at
                // amplitude 50 on the 1 to 255 scale.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    val vibrator = activity.getVibrator()
                    if (vibrator != null) {
                        val vibrationEffect = VibrationEffect.createOneShot(1200, 50)
                        vibrator.vibrate(vibrationEffect)
                    }
                } else {
                    val vibrator = activity.getVibrator()
                    // Older APIs use vibrate(long) for the same 1200 ms, with no amplitude
                    // control.
                    vibrator?.vibrate(1200)
                }
            }

            // 用户账号相等，则当前用户在其它设备登陆了
            val offlineTip = if (dataString == userAccount) {
                val logoutTime = formatDate(System.currentTimeMillis())
                String.format(getStringFromTop(R.string.user_offline_other_device_tip), logoutTime)
            } else {
                val logoutTime = formatDate(System.currentTimeMillis())
                String.format(getStringFromTop(R.string.user_offline_tip), logoutTime, dataString)
            }
            // With no cancel button and back and outside taps disabled, confirm is the only way
            // out, and it dismisses the dialog before opening login.
            val forceOfflineDialog = BaseDialog(activity)
            forceOfflineDialog
                .setTitleText(getStringFromTop(R.string.tips))
                .setContentText(offlineTip)
                .setCancelVisible(false)
                .setCancelableFlag(false)
                .setOutsideCancelable(false)
                .setConfirmText(getStringFromTop(R.string.got_it))
                .setConfirmAction {
                    forceOfflineDialog.dismiss()
                    navigateToLogin()
                }.show()
        }
    }


    /**
     * The old channel is not closed here; because consumerChannel still points at it, the next
     * message starts a consumer for the new one.
     */
    private fun resetChannel() {
        messageChannel = Channel(Channel.UNLIMITED)
    }

    @WorkerThread
    override fun onMessageReceived(msg: String) {
        if (msg.isNotEmpty()) {
            // channel已关闭时重新创建一个channel
            if (messageChannel.isClosedForSend || messageChannel.isClosedForReceive) resetChannel()

            // The closed check narrows the window in which send would throw on a closed channel.
            GlobalScope.launch(Dispatchers.IO) {
                if (!messageChannel.isClosedForSend)
                    messageChannel.send(msg)
            }

            // Only one consumer is started per channel, so queued messages are handled in order.
            // When this coroutine returns, consumeEach cancels the channel, and the check above
            // makes a fresh one on the next message.
            val channel = messageChannel
            if (consumerChannel !== channel) consumerChannel = channel else return
            GlobalScope.launch(Dispatchers.IO) {
                // A channel closed between creation and this launch gets no consumer.
                if (channel.isClosedForReceive) return@launch
                channel.consumeEach {
                    try {
                        val jsonObject = it.parseJson()
                        val msgId = jsonObject.optInt(msgIdKey)
                        val resultJsonString = jsonObject.optString(resultKey)

                        if (logEnabled) {
                            logInfo(
                                "正在处理 $msgId(${MessageID.getDesc(msgId)}) 消息 -----> " +
                                        "WebSocket onMessage thread info: ${Thread.currentThread().name}, ${Thread.currentThread().id}",
                                tagName
                            )
                        }

                        // Returning ends consumeEach, which cancels the channel, so any messages
                        // still queued behind this one are dropped.
                        if (msgId == MessageID.I_USER_OFFLINE.code) {
                            handleUserOffline(resultJsonString)
                            return@launch
                        }

                        if (msgId == MessageID.I_USER_TOKEN_INVALID.code) {
                            // 用户token校验不通过需要重新登陆
                            navigateToLogin()
                            return@launch
                        }

                        // Frames with an empty result never reach listeners.
                        if (resultJsonString.isNotEmpty()) {
                            var responseData: Any? = null

                            // System and task-executing frames are decoded to fixed types whatever
                            // the listeners declare; system data is also pushed to RobotManager.
                            if (msgId == MessageID.I_SYSTEM.code) {
                                responseData =
                                    Gson().fromJson(
                                        resultJsonString, SystemRobotSocketData::class.java
                                    )
                                RobotManager.updateSystemSocketData(responseData)
                            } else if (msgId == MessageID.I_TASK_EXECUTING_INFO.code) {
                                responseData =
                                    Gson().fromJson(
                                        resultJsonString, TaskInfoRealtimeData::class.java
                                    )
                            }

                            // A null or empty list means the decoded data is used only by the
                            // branch above.
                            val listenerList = SocketManager.getListenersByType(msgId)
                            listenerList?.run {
                                if (this.isNotEmpty()) {
                                    // 数据未解析时，按监听器声明的数据类型解析
                                    this.forEach { messageListener ->
                                        if (responseData == null) {
                                            // The first listener that declares a class or generic
                                            // type decides the decoding, and later listeners get
                                            // that same object. If listener 1 declares Foo and
                                            // listener 2 declares Bar, both receive a Foo.
                                            responseData =
                                                if (messageListener.getDataClass() != null) {
                                                    Gson().fromJson(resultJsonString, messageListener.getDataClass())
                                                } else if (messageListener.getGenericType() != null) {
                                                    Gson().fromJson(resultJsonString, messageListener.getGenericType())
                                                } else {
                                                    null
                                                }
                                        }

                                        // The consumer suspends until each callback returns on the
                                        // main thread, so listeners see messages one at a time in
                                        // queue order.
                                        withContext(Dispatchers.Main) {
                                            // 在主线程中回调监听器
                                            messageListener.onMessage(responseData!!)
                                        }
                                    }
                                }
                            }

                        }
                    } catch (e: Exception) {
                        // The catch sits inside consumeEach, so a bad frame, an undecodable result
                        // or a failing callback skips only this message.
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    /**
     * Runs once the connection is up, so queued messages from the old channel are left behind and
     * new ones go to a fresh channel.
     */
    override fun onConnected() {
        // 重新创建消息channel
        resetChannel()
        // 刷新网络
        NetworkManager.refreshCurrentNetwork()
        // 连接成功自动登录
        sendMessage(MessageID.O_USER_LOGIN.code, UserManager.getAuthToken())

    }

    override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
        super.onClosed(webSocket, code, reason)
        // Closing lets the consumer drain what is queued and then finish; the next message sees
        // the closed channel and resets it.
        messageChannel.close()
    }

    override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
        super.onFailure(webSocket, t, response)
        // Failure is handled the same way as a normal close.
        messageChannel.close()
    }
}
