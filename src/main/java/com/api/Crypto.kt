/*
 * Encrypts text with AES-GCM and returns Base64 of a fresh random 12-byte IV followed by the
 * ciphertext and its 128-bit tag.
 */
package com.api

import android.util.Base64
import java.security.MessageDigest
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

lateinit var payloadKey: String

fun encrypt(text: String): String {
    // SHA-256 of payloadKey yields the 32-byte AES-256 key, so payloadKey must be assigned first
    // or reading it throws.
    val key = MessageDigest.getInstance("SHA-256").digest(payloadKey.toByteArray(Charsets.UTF_8))
    val iv = ByteArray(12).also { SecureRandom().nextBytes(it) }
    val cipher = Cipher.getInstance("AES/GCM/NoPadding")
    cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(key, "AES"), GCMParameterSpec(128, iv))
    return Base64.encodeToString(iv + cipher.doFinal(text.toByteArray(Charsets.UTF_8)), Base64.NO_WRAP)
}
