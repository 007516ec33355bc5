/*
 * Produces a Base64 HMAC-SHA256 signature over a map of string parameters. signParams first orders
 * the entries by key in a TreeMap using KeyComparator. computeHmac then joins them as key=value
 * pairs separated by & and signs the UTF-8 bytes with the given key. sortByValue builds a
 * value-ordered copy and is not part of the signing path.
 */
package com.telvono.and.baselib.utils

import android.util.Base64
import com.telvono.and.baselib.extensions.logDebug
import java.util.Collections
import java.util.TreeMap
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

class ParamsSignUtils {

   companion object {
      const val TAG : String = "ParamsSign"

      const val SIGN_SECRET : String = "YOUR_SIGN_SECRET"

      private const val HMAC_ALGORITHM = "HmacSHA256"

      @JvmStatic
      fun sortByKey(originParams: Map<String, String>) : Map<String, String> {
         // String.compareTo orders by UTF-16 code unit and is case-sensitive, so "B" sorts before
         // "a".
         val map = TreeMap<String, String>(KeyComparator())
         map.putAll(originParams)
         return map
      }

      @JvmStatic
      fun sortByValue(originParams: Map<String, String>) : Map<String, String> {
         val map = LinkedHashMap<String, String>()
         // Collections.sort is stable, so entries with equal values keep the input's iteration
         // order, and the LinkedHashMap keeps the sorted order.
         val entryList = ArrayList(originParams.entries)
         Collections.sort(entryList, ValueComparator())
         for (entry in entryList) {
            map[entry.key] = entry.value
         }
         return map
      }

      @JvmStatic
      fun signParams(params: Map<String, String>, secretKey: String) : String {
         return computeHmac(sortByKey(params), secretKey)
      }

      // 按 key=value& 拼接参数，做 HmacSHA256 签名后 Base64 编码
      @JvmStatic
      private fun computeHmac(sortedParams: Map<String, String>, secretKey: String): String {
         var value : String = ""
         // An empty map or a blank key gives "" instead of a signature.
         if (sortedParams.isEmpty() || secretKey.isBlank()) return value

         val builder = StringBuilder()
         for (entry in sortedParams.entries) {
            builder.append(entry.key).append("=").append(entry.value).append("&")
         }

         try {
            // dropLast(1) removes the trailing &, so {a=1, b=2} is signed as "a=1&b=2".
            val str = builder.dropLast(1).toString()
            logDebug("concat result: $str", TAG)
            val mac = Mac.getInstance(HMAC_ALGORITHM)
            val sk = SecretKeySpec(secretKey.toByteArray(), mac.algorithm)
            mac.init(sk)
            val encoded = mac.doFinal(str.toByteArray())
            // Base64.DEFAULT ends its output with a newline, which trim removes; a 32-byte HMAC
            // encodes to 44 characters, so no line break falls inside it.
            value = Base64.encodeToString(encoded, Base64.DEFAULT).trim()
         } catch (e: Exception) {
            e.printStackTrace()
            logDebug("Params sign is exception: ${e.message}", TAG)
         }

         return value
      }
   }

   class KeyComparator : Comparator<String> {
      override fun compare(p1: String, p2: String): Int {
         return p1.compareTo(p2)
      }
   }

   class ValueComparator : Comparator<Map.Entry<String, String>> {

      override fun compare(
         p1: Map.Entry<String, String>,
         p2: Map.Entry<String, String>
      ): Int {
         return p1.value.compareTo(p2.value)
      }

   }

}
