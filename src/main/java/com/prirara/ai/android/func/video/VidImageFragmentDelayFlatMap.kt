package com.prirara.ai.android.func.video

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

import java.util.concurrent.TimeUnit

// Maps every emission to a single value emitted after a 40-second delay.
internal object VidImageFragmentDelayFlatMap : Function<Observable<Any>, ObservableSource<Int>> {
    /**
     * Each emission starts its own 40-second timer, so three quick emissions give three zeros
     * about 40 seconds later.
     */
    override fun apply(item: Observable<Any>): ObservableSource<Int> = item.flatMap {
        Observable.just(0)
            .delay(40, TimeUnit.SECONDS)
    }
}
