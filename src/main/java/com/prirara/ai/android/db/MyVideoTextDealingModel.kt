/*
 * One saved video task row, as written to and read from the DaoUtils table, one field per column.
 */
package com.prirara.ai.android.db

data class MyVideoTextDealingModel(
    val uId: String,
    val prompt: String,
    val sourceImgUrl: String,
    val workId: String,
    val taskId: String,
    val swapUrl: String,
    val resultUrl: String,
    val isUseGems: String,
    val createTime: Long
)
