/*
 * Supplies an ObservableTransformer for compose(): the upstream is subscribed on the io scheduler
 * and delivers on the Android main thread, so operators placed after the compose run on main.
 */
package com.prirara.ai.android.utils

import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

object RxTransformer {
    fun <T> observable2Main(): ObservableTransformer<T, T> = ObservableTransformer {
        it.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }
}
