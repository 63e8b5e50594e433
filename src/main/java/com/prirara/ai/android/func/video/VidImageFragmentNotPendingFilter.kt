/*
 * Passes a ResultModel through an RxJava filter only when its status is anything other than
 * "PENDING".
 */
package com.prirara.ai.android.func.video

import com.prirara.ai.android.models.ResultModel

import io.reactivex.rxjava3.functions.Predicate

internal object VidImageFragmentNotPendingFilter : Predicate<ResultModel> {
    override fun test(resultModel: ResultModel): Boolean {
        return resultModel.status != "PENDING"
    }
}
