/*
 * The task answer MineFragment reads: a status, and a result list with the url first.
 */
package com.prirara.ai.android.models

data class ResultModel(var status: String = "", var result: List<String> = emptyList())
