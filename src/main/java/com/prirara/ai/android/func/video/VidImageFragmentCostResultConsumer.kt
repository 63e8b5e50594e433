/*
 * Adapts VidImageFragment.handleResult to a java.util.function.Consumer of the cost result, with
 * the credit kind fixed when it is created.
 */
package com.prirara.ai.android.func.video

import java.util.function.Consumer

class VidImageFragmentCostResultConsumer(
    private val fragment: VidImageFragment,
    private val isUseGems: String
) : Consumer<Boolean> {
    /**
     * Hands each cost result to the fragment together with the kind of credits captured at
     * construction ("1002" gems, "1" coins).
     */
    override fun accept(isCost: Boolean) {
        fragment.handleResult(isUseGems, isCost)
    }
}
