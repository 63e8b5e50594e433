/*
 * A data holder for two integers, sms and code, both zero by default.
 */
package com.prirara.ai.android.models

data class CoinsModel(var sms: Int = 0, var code: Int = 0)
