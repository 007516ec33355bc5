package com.telvono.and.baselib.security

import java.security.Key
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import javax.crypto.Cipher
import javax.crypto.Mac
import javax.crypto.SecretKey
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.DESKeySpec
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

// ─── 全局算法及加密模式常量配置 ──────────────────────────────────────────────

private const val MD5_ALGORITHM = "MD5"
private const val SHA1_ALGORITHM = "SHA-1"
private const val SHA256_ALGORITHM = "SHA-256"

/**
 * AES (Advanced Encryption Standard) 高级加密标准。
 */
private const val AES_ALGORITHM = "AES"

/**
 * DES (Data Encryption Standard) 数据加密标准。
 */
private const val DES_ALGORITHM = "DES"

/**
 * 三重 DES。
 */
private const val DESEDE_ALGORITHM = "DESede"

/**
 * HMAC-SHA256 签名算法常量
 */
private const val HMAC_SHA256_ALGORITHM = "HmacSHA256"

/**
 * 加密模式配置：AES 使用 CTR (Counter) 计数模式
 */
private const val AES_CTR_TRANSFORMATION = "AES/CTR/PKCS5Padding"

/**
 * 加密模式配置：CBC (Cipher Block Chaining) 块链接模式 (DES 专用)
 */
private const val DES_CBC_TRANSFORMATION = "DES/CBC/PKCS5Padding"

/**
 * 加密模式配置：DESede 使用 CTR 模式
 */
private const val DESEDE_CTR_TRANSFORMATION = "DESede/CTR/PKCS5Padding"

/**
 * 伪随机算法: SHA1 结合 PRNG (Pseudo-Random Number Generation)
 */
private const val SHA1PRNG_ALGORITHM = "SHA1PRNG"


// ═══════════════ 【哈希函数 (Cryptographic Hash Functions)】 ═══════════════


/**
 * MD5 哈希算法，算法不可用时返回空串
 *
 * @param str 待哈希的原字符串
 * @return 32位小写 16 进制字符串表示的 MD5 哈希值
 */
private fun md5Hex(str: String): String {
    try {
        val md5 = MessageDigest.getInstance("MD5")
        val bytes = md5.digest(str.toByteArray())
        return byteArrayToHex(bytes)
    } catch (e: NoSuchAlgorithmException) {
        e.printStackTrace()
    }
    return ""
}

/**
 * 将字节数组转为十六进制风格的字符串
 */
fun bytesToHex(byteArray: ByteArray?): String? {
    if (byteArray == null) {
        return null
    }
    val stringBuilder = StringBuilder()
    for (byte in byteArray) {
        val value: Int = byte.toInt() and 0xFF
        var hexValue: String = Integer.toHexString(value)
        if (hexValue.length < 2) {
            hexValue = "0$hexValue"
        }
        stringBuilder.append(hexValue)
    }
    return stringBuilder.toString()
}

/**
 * 将密钥文本直接转为 AES 密钥规范
 */
fun aesKeySpec(secretKey: String): SecretKeySpec {
    return SecretKeySpec(secretKey.toByteArray(), AES_ALGORITHM)
}

fun desedeDecrypt(str: String, secretKey: String): String {
    val encryptedBytes = android.util.Base64.decode(str, android.util.Base64.NO_WRAP)
    val cipher: Cipher = Cipher.getInstance(DESEDE_CTR_TRANSFORMATION)
    // 生成密钥Key，参数为密钥和算法
    val key = generateKey(DESEDE_ALGORITHM, secretKey, 32)
    // 使用所生成的key对cipher对象进行初始化，解密模式
    cipher.init(Cipher.DECRYPT_MODE, toSecretKeySpec(key, DESEDE_ALGORITHM))
    // 传入需要解密的字节数组, 拿到解密后的数据
    val result: ByteArray = cipher.doFinal(encryptedBytes)
    return String(result)
}

/**
 * AES 解密
 */
fun aesDecrypt(str: String, secretKey: String): String {
    val inputByte = android.util.Base64.decode(str, android.util.Base64.NO_WRAP)
    val cipher = Cipher.getInstance(AES_ALGORITHM)
    val key = generateKey(AES_ALGORITHM, secretKey)
    // 使用所生成的key对cipher对象进行初始化，解密模式
    cipher.init(Cipher.DECRYPT_MODE, toSecretKeySpec(key))
    // 传入需要解密的字节数组, 拿到解密后的数据
    val result: ByteArray = cipher.doFinal(inputByte)
    return String(result)
}

/**
 * 返回空字符串
 */
fun emptyString(): String = ""

/**
 * AES 加密
 */
fun aesEncrypt(str: String, secretKey: String): String {
    val cipher = Cipher.getInstance(AES_ALGORITHM)
    val key = generateKey(AES_ALGORITHM, secretKey)
    // 使用所生成的key对cipher对象进行初始化, 传入加密模式
    cipher.init(Cipher.ENCRYPT_MODE, toSecretKeySpec(key))
    // 获取到加密后的byte数组
    val encryptedBytes: ByteArray = cipher.doFinal(str.toByteArray())
    // 对加密后的字节数组进行base64变为可读的字符串返回
    return android.util.Base64.encodeToString(encryptedBytes, android.util.Base64.NO_WRAP)
}

/**
 * 返回空字符串
 */
fun emptyText(): String = ""

/**
 * DES 解密，传入 Base64 编码的密文
 */
fun desDecrypt(str: String, secretKey: String): String {
    val inputByte = android.util.Base64.decode(str, android.util.Base64.NO_WRAP)
    val desKey = DESKeySpec(secretKey.toByteArray())
    val keyFactory = SecretKeyFactory.getInstance(DES_ALGORITHM)
    val selectKey = keyFactory.generateSecret(desKey)
    val ivSpec = IvParameterSpec(desKey.key)
    val cipher = Cipher.getInstance(DES_CBC_TRANSFORMATION)
    // 以解密模式重新设置初始化
    cipher.init(Cipher.DECRYPT_MODE, selectKey, ivSpec)
    return String(cipher.doFinal(inputByte))
}

/**
 * DES 加密
 */
fun desEncrypt(str: String, secretKey: String): String {
    val desKey = DESKeySpec(secretKey.toByteArray())
    val keyFactory = SecretKeyFactory.getInstance(DES_ALGORITHM)
    val selectKey = keyFactory.generateSecret(desKey)
    val ivSpec = IvParameterSpec(desKey.key)
    val cipher = Cipher.getInstance(DES_CBC_TRANSFORMATION)
    // 以加密模式重新设置初始化
    cipher.init(Cipher.ENCRYPT_MODE, selectKey, ivSpec)
    val byteResult = cipher.doFinal(str.toByteArray())
    // 使用 NO_WRAP，结果中不含换行
    return android.util.Base64.encodeToString(byteResult, android.util.Base64.NO_WRAP)
}

/**
 * 通过指定长度以及特定串生成密钥 SecretKey 实例; the same string always gives the same key (the
 * first keySize bits of its SHA-256 digest), so a later decrypt finds the key of the encrypt.
 */
fun generateKey(algorithm: String = AES_ALGORITHM, randomKey: String, keySize: Int = 128): SecretKey {
    val digest = MessageDigest.getInstance(SHA256_ALGORITHM).digest(randomKey.toByteArray())
    return SecretKeySpec(digest.copyOf(keySize / 8), algorithm)
}


/**
 * 将密钥转为指定算法的 SecretKeySpec
 */
fun toSecretKeySpec(sk: SecretKey, algorithm: String = AES_ALGORITHM): SecretKeySpec {
    return SecretKeySpec(sk.encoded, algorithm)
}


private fun desKey(key: String): Key {
    val desKeySpec = DESKeySpec(key.toByteArray())
    val keyFactory = SecretKeyFactory.getInstance(DES_ALGORITHM)
    return keyFactory.generateSecret(desKeySpec)
}

// ═══════════════ 【消息认证码 (Message Authentication Code - MAC)】 ═══════════════


/**
 * HMAC-SHA256 算法生成
 *
 * @param str 待签名的字符串
 * @param secretKey 签名密钥
 * @return 返回 Base64 编码后的 HMAC256 签名结果
 */
fun hmacSha256Base64(str: String, secretKey: String): String {
    val mac = Mac.getInstance(HMAC_SHA256_ALGORITHM)
    val sec = SecretKeySpec(secretKey.toByteArray(), mac.algorithm)
    mac.init(sec)
    val bytes = android.util.Base64.encodeToString(mac.doFinal(str.toByteArray(Charsets.UTF_8)), android.util.Base64.NO_WRAP)
    return bytes.trim()
}

// ═══════════════ 【哈希函数 (Cryptographic Hash Functions)】 ═══════════════

/**
 * 字符串 MD5 哈希
 */
fun md5Text(str: String): String {
    return md5Hex(str)
}

/**
 * 字符串 SHA-1 哈希
 */
fun sha1Hex(str: String): String {
    val md = MessageDigest.getInstance(SHA1_ALGORITHM)
    return byteArrayToHex(md.digest(str.toByteArray(Charsets.UTF_8)))
}

/**
 * 字符串 SHA-256 哈希
 */
fun sha256Hex(str: String): String {
    val md = MessageDigest.getInstance(SHA256_ALGORITHM)
    return byteArrayToHex(md.digest(str.toByteArray(Charsets.UTF_8)))
}

/**
 * HMAC-SHA256 签名 (Extension Function)
 */
fun String.hmac(secretKey: String): String = hmacSha256Base64(str = this, secretKey = secretKey)

/**
 * MD5 哈希算法 (Extension Function)
 */
fun String.md5(): String = md5Hex(this)

/**
 * SHA-1 算法 (Extension Function)
 */
fun String.sha1(): String = sha1Hex(this)

/**
 * SHA-256 算法 (Extension Function)
 */
fun String.sha256(): String = sha256Hex(this)

/**
 * 将十六进制字符串转换为字节数组
 *
 * @param hexString 16进制表示的文本，长度必须为偶数，否则抛出 IllegalArgumentException
 * @return 转换后的字节数组
 */
fun hexToBytes(hexString: String): ByteArray? {
    require(hexString.length % 2 == 0) { "hexString length not valid" }
    val byteArray = ByteArray(hexString.length / 2)

    for (i in byteArray.indices) {
        val subStr = hexString.substring(i * 2, i * 2 + 2)
        val toInt = Integer.valueOf(subStr, 16)
        byteArray[i] = toInt.toByte()
    }
    return byteArray
}

/**
 * 通用对称加解密：DES 算法通过 SecretKeyFactory 生成密钥，其余算法直接使用密钥字节；
 * 有 IV 时带 IV 初始化。参数为空或出错时返回 null
 */
private fun doCipher(data: ByteArray?, keyBytes: ByteArray?, keyAlgorithm: String, cipherAlgorithm: String, iv: ByteArray?, isEncrypt: Boolean): ByteArray? {
    var result: ByteArray? = null
    if (data == null || data.isEmpty() || keyBytes == null || keyBytes.isEmpty()) {
        return result
    }
    try {
        val secretKey = if (DES_ALGORITHM == keyAlgorithm) {
            val dKey = DESKeySpec(keyBytes)
            val secretKeyFactory = SecretKeyFactory.getInstance(keyAlgorithm)
            secretKeyFactory.generateSecret(dKey)
        } else {
            SecretKeySpec(keyBytes, keyAlgorithm)
        }
        val cipher = Cipher.getInstance(cipherAlgorithm)
        val mode = if (isEncrypt) Cipher.ENCRYPT_MODE else Cipher.DECRYPT_MODE
        if (iv != null && iv.isNotEmpty()) {
            cipher.init(mode, secretKey, IvParameterSpec(iv))
        } else {
            cipher.init(mode, secretKey)
        }
        result = cipher.doFinal(data)
    } catch (e: Throwable) {
        e.printStackTrace()
    }
    return result
}

/**
 * 将字节数组转化为 16 进制显示的字符串
 */
fun byteArrayToHex(byteArray: ByteArray): String {
    val result = StringBuilder()
    for (byte in byteArray) {
        val hex = Integer.toHexString(byte.toInt() and 0xFF)
        if (hex.length == 1) {
            result.append("0").append(hex)
        } else {
            result.append(hex)
        }
    }
    return result.toString()
}
