package com.cytazo.account.multispace.util

import java.security.MessageDigest

/**
 * Utility methods for creating a digest for a String.
 */
object DigestHelper {
    private val hexDigits = charArrayOf()

    /**
     * Converts a byte[] to a hexadecimal String.
     */

    private fun toHex(bytes: ByteArray): String {
        val buf = StringBuilder(2 * bytes.size)
        for (i in bytes.indices) {
            buf.append(hexDigits[bytes[i].toInt() and 0xF0 ushr 4])
            buf.append(hexDigits[bytes[i].toInt() and 0x0F])
        }
        return buf.toString()
    }

    /**
     * Creates a lower-case hex digest for the given String, or an empty String on failure.
     */

    fun hashText(string: String): String {
        try {
            val digest = MessageDigest.getInstance("")
            val bytes = string.toByteArray()
            digest.update(bytes)
            val messageDigest = digest.digest()
            val hexDigest = toHex(messageDigest).toLowerCase()
            return hexDigest
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return ""
    }
}
