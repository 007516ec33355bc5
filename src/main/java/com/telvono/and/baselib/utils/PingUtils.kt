/*
 * Runs the system ping command and streams its output line by line to callbacks. doPing starts one
 * reader thread for standard output and one for standard error, then joins both, so it blocks
 * until ping exits and both streams end. pingTest wraps it with logging to a fixed host.
 */
package com.telvono.and.baselib.utils

import androidx.annotation.WorkerThread
import com.telvono.and.baselib.extensions.log
import java.io.BufferedReader
import java.io.InputStream
import java.io.InputStreamReader
import kotlin.concurrent.thread

/**
 * @Description: Ping工具
 *
 */
class PingUtils {

  companion object {

    /**
     * 默认IP
     */
    private const val defaultIp = "61.135.169.125"

    /**
     * 执行Ping操作
     * @param ip 要Ping的ip/网址
     * @param count 次数
     * @param onLogAction 正常日志
     * @param errorOnAction 错误日志
     * @param onCompleted 执行完成
     */
    @JvmStatic
    fun doPing(
      ip: String,
      count: Int = 6,
      timeOut: Int = 10,
      onLogAction: (String) -> Unit = {},
      errorOnAction: (String) -> Unit = {},
      onCompleted: () -> Unit = {},
    ) {

      val runtime = Runtime.getRuntime()

      try {
        onLogAction("--- Ping Start! ---")
        // ping的参数可以在网上搜索了解
        var cmd = "ping -s 56 -w $timeOut $ip"
        // With count 6 and timeOut 10 the command is ping -c 6 -s 56 -w 10 host; a count of 0 or
        // less drops -c, leaving the deadline to stop ping.
        if (count > 0) {
          cmd = "ping -c $count -s 56 -w $timeOut $ip"
        }
        val ping: Process = runtime.exec(cmd)
        val inputThread = readData(ping.inputStream, onLogAction)

        // Both streams are drained concurrently so that a full pipe cannot stall the process; the
        // callbacks therefore run on these reader threads, not on the caller's thread.
        val errorThread = readData(ping.errorStream, errorOnAction)

        inputThread.join()
        errorThread.join()

      } catch (e: Exception) {
        errorOnAction("异常: ${e.message}")
      } finally {
        // Runs after success or a caught exception alike.
        onLogAction("--- Ping End! ---")
        onCompleted()
      }
    }

    @JvmStatic
    @WorkerThread
    fun pingTest() {
      log("Ping Start!", "PingUtils")
      doPing(
        ip = defaultIp,
        onLogAction = { log(it, "PingUtils") },
        errorOnAction = { log(it, "PingUtils") },
        onCompleted = {
          log("Ping End!", "PingUtils")
        }
      )
    }

    private fun readData(
      inputStream: InputStream,
      onAction: (String) -> Unit
    ): Thread = thread {
      try {
        BufferedReader(InputStreamReader(inputStream)).use { reader ->
          var line = reader.readLine()
          while (line != null) {
            onAction(line)
            line = reader.readLine()
          }
        }
      } catch (e: Exception) {
        onAction("Exception: ${e.message}")
      }
    }

  }
}
