package com.prirara.ai.android.func.video

import java.util.function.Consumer

class VidImageFragmentExternalSyntheticLambda27(
    private val fragment: VidImageFragment,
    private val value: String
) : Consumer<Boolean> {
    /**
     * Pairs the string captured at construction with each result, so every call reports the same
     * value.
     */
    override fun accept(result: Boolean) {
        fragment.handleResult(value, result)
    }
}
