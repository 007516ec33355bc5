/*
 * Sends remote-control commands for a robot id: getting an auth code, confirming control with an
 * account and password, moving, running task commands and exiting. Every call runs through the
 * inherited request wrapper, and the password is encrypted locally, so the confirm request carries
 * only the encrypted form.
 */
package com.syvovo.and.common.lib.repository

import app.network.api.RemoteControlService
import com.telvono.and.baselib.api.OkHttpClientManager
import com.telvono.and.baselib.api.RetrofitManager
import com.telvono.and.datamodel.MoveSpeedData
import com.telvono.and.datamodel.RemoteControlConfirmData
import com.telvono.and.datamodel.RemoteControlTokenData
import com.telvono.and.datamodel.request.ExitRemoteControlRequestParam
import com.telvono.and.datamodel.request.RemoteControlConfirmRequestData
import com.telvono.and.datamodel.request.RemoteControlMoveRequestData
import java.util.Locale
import java.util.concurrent.TimeUnit
import javax.crypto.Cipher
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.DESKeySpec
import javax.crypto.spec.IvParameterSpec

class RobotRemoteControlRepository : AppRepository() {

    /**
     * This API has its own client instead of createApi, with connection-failure retries turned off
     * and reads allowed up to 120 seconds, so a control command is not silently resent.
     */
    private val robotApi: RemoteControlService by lazy {
        RetrofitManager.getRetrofit(client = OkHttpClientManager.newBuilder()
            .retryOnConnectionFailure(false)
            .readTimeout(120, TimeUnit.SECONDS)
            .build())
            .create(RemoteControlService::class.java)
    }

    suspend fun refreshRemoteControlToken(rid: String, channelID: String): RemoteControlTokenData =
        request { robotApi.getRemoteControlAuthCode(rid, channelID) }

    suspend fun remoteControlConfirm(
        rid: String,
        account: String,
        pwd: String,
    ): RemoteControlConfirmData = request {
        // Encryption runs inside the request block, so any exception it throws surfaces through
        // request.
        val data = RemoteControlConfirmRequestData(account, encryptPassword(pwd), rid)
        robotApi.confirmRemoteControl(data)
    }

    suspend fun exitRemoteControl(rid: String, authCode: String): Boolean =
        request { robotApi.exitRemoteControl(ExitRemoteControlRequestParam(rid, authCode)) }

    /**
     * Both speeds are widened to Double for MoveSpeedData; for example, 0.5f becomes 0.5.
     */
    suspend fun remoteControlMove(
        rid: String,
        authCode: String,
        type: Int = 1,
        linearSpeed: Float,
        angularSpeed: Float,
    ): String =
        request {
            robotApi.operateRemoteControl(
                rid,
                RemoteControlMoveRequestData(authCode, type, MoveSpeedData(linearSpeed.toDouble(), angularSpeed.toDouble()))
            )
        }

    suspend fun remoteControlTask(rid: String, type: Int): Boolean =
        request { robotApi.cleanControl(rid, type) }

    // DES/CBC encryption keyed and IV'd by the DES key (setting rcm.des.key), hex-encoded and reversed
    private fun encryptPassword(pwd: String): String {
        // The key text is read from the system property on each call, and DESKeySpec takes its
        // first 8 bytes.
        val DESKEY = System.getProperty("rcm.des.key") ?: ""
        val CONTENT_CHARSET = "UTF-8"
        val dks = DESKeySpec(DESKEY.toByteArray(charset(CONTENT_CHARSET)))
        val keyFactory = SecretKeyFactory.getInstance("DES")
        val key = keyFactory.generateSecret(dks)
        val c = Cipher.getInstance("DES/CBC/PKCS5Padding")
        val ips = IvParameterSpec(dks.key)
        c.init(Cipher.ENCRYPT_MODE, key, ips)
        val cryptData = c.doFinal(pwd.toByteArray(charset(CONTENT_CHARSET)))
        // The whole hex string is reversed character by character: bytes 0x1A 0x2B give "1A2B",
        // which becomes "B2A1".
        return StringBuilder(bytesToHexString(cryptData)).reverse().toString()
    }

    private fun bytesToHexString(src: ByteArray): String {
        val stringBuilder = StringBuffer(src.size)
        src.forEach {
            // Masking turns a signed byte into 0..255, so -1 becomes 255 and gives "ff" rather
            // than "ffffffff".
            var v = it.toInt() and 0xFF
            var t = Integer.toHexString(v)
            // A zero is prefixed so each byte keeps two characters: 10 gives "a", which is written
            // as "0A".
            if (t.length < 2) {
                stringBuilder.append(0)
            }
            stringBuilder.append(t.uppercase(Locale.getDefault()))
        }
        return stringBuilder.toString()
    }
}
