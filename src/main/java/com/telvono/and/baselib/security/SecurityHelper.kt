/*
 * Encrypts and decrypts strings with keys held in the Android Keystore, creating each key the
 * first time it is asked for. The public companion functions all go through one lazily created
 * instance. Its private cipher methods fetch keys through getters that look up the keystore alias
 * and generate the key when the alias is absent. AES output is Base64 of the IV followed by the
 * ciphertext, and AES decryption splits that apart again. RSA encrypts with the public key from
 * the stored certificate and decrypts with the private key, while the companion does the Base64
 * and UTF-8 conversion.
 */
package com.telvono.and.baselib.security

import android.os.Build
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.Base64
import androidx.annotation.RequiresApi
import java.security.Key
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.PrivateKey
import java.security.PublicKey
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.spec.IvParameterSpec
import kotlin.LazyThreadSafetyMode

@RequiresApi(Build.VERSION_CODES.M)
class SecurityHelper private constructor() {
    companion object {
        private const val appTag = "_globex_APP_ReS_"

        private const val androidKeyStoreProvider = "AndroidKeyStore"

        private const val aesAlgorithm = KeyProperties.KEY_ALGORITHM_AES
        private const val aesKeyAlias = "_yixin_AeS_android_key_alias_name_"
        private const val cbcMode = KeyProperties.BLOCK_MODE_CBC
        private const val pkcs7Padding = KeyProperties.ENCRYPTION_PADDING_PKCS7
        private const val aesTransformation = "$aesAlgorithm/$cbcMode/$pkcs7Padding"

        private const val rsaSeed = "_acme_rSa_"
        private const val rsaAlgorithm = KeyProperties.KEY_ALGORITHM_RSA
        private const val rsaKeyAlias = "_yixin_android_rSa_key_alias_name_"
        private const val ecbMode = KeyProperties.BLOCK_MODE_ECB
        private const val pkcs1Padding = KeyProperties.ENCRYPTION_PADDING_RSA_PKCS1
        private const val rsaTransformation = "$rsaAlgorithm/$ecbMode/$pkcs1Padding"

        /**
         * All key getters share this one KeyStore object, and Kotlin's default lazy mode makes its
         * creation synchronized across threads.
         */
        private val keyStoreLazy = lazy {
            KeyStore.getInstance(androidKeyStoreProvider).apply {
                load(null)
            }
        }

        private val instanceLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { SecurityHelper() }
        private val instance get() = instanceLazy.value
        private val keyStore get() = keyStoreLazy.value

        fun decryptAes(source: String) = instance.aesDecrypt(source)
        /**
         * The input must be NO_WRAP Base64 text like encryptRsa returns, and the decrypted bytes
         * are read as UTF-8.
         */
        fun decryptRsa(source: String) = instance.rsaDecrypt(source).toString(charset = Charsets.UTF_8)
        fun encryptAes(source: String) = instance.aesEncrypt(source)
        /**
         * NO_WRAP keeps line breaks out of the output, matching the decode flag used in
         * rsaDecrypt.
         */
        fun encryptRsa(source: String) = Base64.encodeToString(instance.rsaEncrypt(source), Base64.NO_WRAP)
    }

    private fun rsaDecrypt(source: String): ByteArray {
        val cipher = Cipher.getInstance(rsaTransformation)
        cipher.init(Cipher.DECRYPT_MODE, rsaPrivateKey)
        return cipher.doFinal(Base64.decode(source, Base64.NO_WRAP))
    }

    private fun aesDecrypt(source: String): String {
        val cipher = Cipher.getInstance(aesTransformation)
        val data = Base64.decode(source, Base64.NO_WRAP)
        // The decoded input is 16 IV bytes and then the ciphertext; for example, 48 decoded bytes
        // give IV bytes 0 to 15 and a 32-byte ciphertext from byte 16 on.
        val ivSize = 16 // AES block size
        cipher.init(Cipher.DECRYPT_MODE, aesKey, IvParameterSpec(data, 0, ivSize))
        return cipher.doFinal(data, ivSize, data.size - ivSize).toString(charset = Charsets.UTF_8)
    }

    private fun rsaEncrypt(source: String): ByteArray {
        val cipher = Cipher.getInstance(rsaTransformation)
        cipher.init(Cipher.ENCRYPT_MODE, rsaPublicKey)
        return cipher.doFinal(source.toByteArray())
    }

    private fun aesEncrypt(source: String): String {
        val cipher = Cipher.getInstance(aesTransformation)
        // No IV is passed, so the cipher makes its own, and after doFinal it is read from
        // cipher.iv.
        cipher.init(Cipher.ENCRYPT_MODE, aesKey)
        val encrypted = cipher.doFinal(source.toByteArray())
        // Prepending the IV lets aesDecrypt recover it; for example, 20 UTF-8 bytes pad to 32,
        // plus 16 IV bytes is 48, or 64 Base64 characters.
        return Base64.encodeToString(cipher.iv + encrypted, Base64.NO_WRAP)
    }

    private fun generateAesKey() {
        val keyGenerator =
            KeyGenerator.getInstance(aesAlgorithm, androidKeyStoreProvider)
        val blockModesArray = arrayOf(cbcMode)
        val encryptionPaddingsArray = arrayOf(pkcs7Padding)
        // The key is limited to CBC with PKCS7 padding, the same mode and padding as
        // aesTransformation, so only that transformation can use it.
        val keyGenParameterSpec =
            KeyGenParameterSpec.Builder(
                aesKeyAlias,
                KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT
            ).apply {
                setBlockModes(*blockModesArray)
                setEncryptionPaddings(*encryptionPaddingsArray)
            }.build()

        keyGenerator.init(keyGenParameterSpec)
        keyGenerator.generateKey()
    }

    private fun generateRsaKeyPair() {
        val kpg = KeyPairGenerator.getInstance(rsaAlgorithm, androidKeyStoreProvider)
        // The block mode and padding match rsaTransformation; the purposes also allow signing and
        // verifying, which need the digests set below.
        val spec = KeyGenParameterSpec.Builder(
            rsaKeyAlias,
            KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT or
                    KeyProperties.PURPOSE_SIGN or KeyProperties.PURPOSE_VERIFY
        ).apply {
            setBlockModes(ecbMode)
            setEncryptionPaddings(pkcs1Padding)
            setDigests(KeyProperties.DIGEST_SHA256, KeyProperties.DIGEST_SHA512)
        }.build()

        val rng = SecureRandom().apply {
            setSeed(rsaSeed.toByteArray())
        }

        kpg.initialize(spec, rng)
        kpg.genKeyPair()
    }

    /**
     * The first encrypt or decrypt call generates the key, and every later call reads back the
     * stored one.
     */
    private val aesKey: Key
        get() {
            // Before the keystore can be accessed, it must be loaded.
            if (!keyStore.containsAlias(aesKeyAlias)) {
                generateAesKey()
            }
            return keyStore.getKey(aesKeyAlias, null)
        }

    private val rsaPrivateKey: PrivateKey
        get() {
            // Before the keystore can be accessed, it must be loaded.
            if (!keyStore.containsAlias(rsaKeyAlias)) {
                generateRsaKeyPair()
            }
            // The cast requires the alias to hold a private key entry, which is what
            // generateRsaKeyPair stores.
            return (keyStore.getEntry(rsaKeyAlias, null) as KeyStore.PrivateKeyEntry).let {
                it.privateKey
            }
        }

    private val rsaPublicKey: PublicKey
        get() {
            // Before the keystore can be accessed, it must be loaded.
            if (!keyStore.containsAlias(rsaKeyAlias)) {
                generateRsaKeyPair()
            }
            // The public half of the pair is reached through the certificate that the keystore
            // keeps under the same alias.
            return keyStore.getCertificate(rsaKeyAlias).publicKey
        }
}
