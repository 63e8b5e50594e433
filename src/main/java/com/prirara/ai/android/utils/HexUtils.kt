/*
 * Gives the MD5 digest of the text's UTF-8 bytes as 32 uppercase hex characters, two per byte (10
 * becomes "0A", -1 becomes "FF").
 */
package com.prirara.ai.android.utils

import java.security.MessageDigest

object HexUtils {
    fun md5ToString(text: String): String =
        MessageDigest.getInstance("MD5").digest(text.toByteArray()).joinToString("") { "%02X".format(it) }
}
