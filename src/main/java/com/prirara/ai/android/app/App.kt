/*
 * Starts the app's shared services and offers a small typed key-value store over one private
 * SharedPreferences file. onCreate fills the companion's prefs and the DaoUtils helper, and
 * configures Purchases, before any activity runs. Code elsewhere reads App.prefs and DaoUtils
 * directly, so both must be set up here first.
 */
package com.prirara.ai.android.app

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import com.blankj.utilcode.util.Utils
import com.prirara.ai.android.utils.DaoUtils
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.PurchasesConfiguration

class App : Application() {
    companion object {
        lateinit var prefs: Prefs
        var mdContext: Context? = null
    }

    override fun onCreate() {
        super.onCreate()
        mdContext = this
        // utilcodex's own provider does this where library manifests are merged; they are not merged here.
        Utils.init(this)
        prefs = Prefs(getSharedPreferences("app_prefs", MODE_PRIVATE))
        DaoUtils.init(this)
        Purchases.configure(PurchasesConfiguration.Builder(this, "goog_api_key").build())
    }

    class Prefs(private val sp: SharedPreferences) {
        /**
         * pull picks the getter from the runtime type of default, so pull("coins", 0) reads an
         * Int. A default of any other type is returned without reading. A key stored under a
         * different type makes SharedPreferences throw ClassCastException.
         */
        @Suppress("UNCHECKED_CAST")
        fun <T> pull(key: String, default: T): T = when (default) {
            is Int -> sp.getInt(key, default)
            is String -> sp.getString(key, default)
            is Boolean -> sp.getBoolean(key, default)
            is Long -> sp.getLong(key, default)
            is Float -> sp.getFloat(key, default)
            else -> default
        } as T

        /**
         * Values of types other than the five listed put nothing. apply updates the in-memory
         * values at once and saves to disk in the background.
         */
        fun push(key: String, value: Any) {
            val editor = sp.edit()
            when (value) {
                is Int -> editor.putInt(key, value)
                is String -> editor.putString(key, value)
                is Boolean -> editor.putBoolean(key, value)
                is Long -> editor.putLong(key, value)
                is Float -> editor.putFloat(key, value)
            }
            editor.apply()
        }
    }
}
