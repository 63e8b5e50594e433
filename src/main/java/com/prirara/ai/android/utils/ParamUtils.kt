/*
 * Builds a time and token pair: the token is the lowercased MD5 hex of the millisecond time joined
 * to a fixed suffix, so each token matches only the time returned beside it.
 */
package com.prirara.ai.android.utils

import java.util.Locale

object ParamUtils {
    /** [0] the time in ms, [1] its token. */
    fun getTimeToken(): Array<String> {
        val time = System.currentTimeMillis().toString()
        val token = HexUtils.md5ToString(time + "TOKEN_SALT_PLACEHOLDER").lowercase(Locale.getDefault())
        return arrayOf(time, token)
    }
}
