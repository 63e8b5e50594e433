/*
 * A message payload with a tag and optional values. arg3, arg4, arg7 and arg9 to arg11 are plain
 * parameters, not properties, so their values are not kept.
 */
package com.prirara.ai.android.event

class MyEvent(
    val msg: String,
    val content: String? = null,
    arg3: Any? = null,
    arg4: Any? = null,
    val num: Int = 0,
    val totalNum: Int = 0,
    arg7: Int = 0,
    val coins: Int = 0,
    arg9: Any? = null,
    arg10: Any? = null,
    arg11: Any? = null,
    val videoItem: VideoItem? = null,
    val isFrom: Boolean = false
)

class VideoItem(val prompt: String? = null)
