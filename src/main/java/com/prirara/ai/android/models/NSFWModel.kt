/*
 * Two word lists, nsfw and nsfw18, both empty by default.
 */
package com.prirara.ai.android.models

data class NSFWModel(var nsfw: List<String> = emptyList(), var nsfw18: List<String> = emptyList())
