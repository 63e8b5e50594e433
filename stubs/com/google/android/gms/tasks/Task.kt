// Stand-in for Google Play services' Task (a service not rebuilt): a finished result or a failure.
package com.google.android.gms.tasks

class Task<T> internal constructor(private val result: T?, private val exception: Exception?) {
    fun <X : Throwable> getResult(exceptionType: Class<X>): T {
        if (exception != null) {
            if (exceptionType.isInstance(exception)) throw exceptionType.cast(exception)
            throw RuntimeException(exception)
        }
        @Suppress("UNCHECKED_CAST")
        return result as T
    }
}
