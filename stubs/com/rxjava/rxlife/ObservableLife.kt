// Stand-in for the RxLife library (not served): subscribes and disposes the subscription when the owner is destroyed.
package com.rxjava.rxlife

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Consumer

fun <T : Any> Observable<T>.life(owner: LifecycleOwner) = ObservableLife(this, owner)

class ObservableLife<T : Any>(private val upstream: Observable<T>, private val owner: LifecycleOwner) {
    fun subscribe(onNext: Consumer<in T>, onError: Consumer<in Throwable>): Disposable {
        val d = upstream.subscribe(onNext, onError)
        val observer = object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    d.dispose()
                    source.lifecycle.removeObserver(this)
                }
            }
        }
        if (Looper.myLooper() == Looper.getMainLooper()) owner.lifecycle.addObserver(observer)
        else Handler(Looper.getMainLooper()).post { owner.lifecycle.addObserver(observer) }
        return d
    }
}
