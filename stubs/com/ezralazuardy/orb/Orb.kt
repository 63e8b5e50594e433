// Stand-in for the Orb library (not served): network state from ConnectivityManager's default-network callbacks, answered on the main thread.
package com.ezralazuardy.orb

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

enum class OrbState { CONNECTED, DISCONNECTED }

data class OrbResponse(val state: OrbState)

class Orb private constructor(private val context: Context) {
    // A LifecycleOwner context stops being told when it is destroyed.
    fun observe(listener: (OrbResponse) -> Unit) {
        val main = Handler(Looper.getMainLooper())
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val callback = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                main.post { listener(OrbResponse(OrbState.CONNECTED)) }
            }

            override fun onLost(network: Network) {
                main.post { listener(OrbResponse(OrbState.DISCONNECTED)) }
            }
        }
        manager.registerDefaultNetworkCallback(callback)
        (context as? LifecycleOwner)?.lifecycle?.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) manager.unregisterNetworkCallback(callback)
        })
    }

    companion object {
        @JvmStatic
        fun with(context: Context) = Orb(context)
    }
}
