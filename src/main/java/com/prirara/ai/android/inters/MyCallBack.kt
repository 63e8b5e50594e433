/*
 * A single-method callback; because it is a fun interface, callers can pass a lambda.
 */
package com.prirara.ai.android.inters

fun interface MyCallBack<T> {
    fun accept(t: T)
}
