/*
 * Shared base for the Robolectric app tests. It provides one StandInServer shared by every test
 * class, launches activities through ActivityController, and offers a looper-driven wait (settle),
 * taps that respect the app's repeat-tap guard, and direct form posts to the server. Every
 * activity started is kept in controllers and torn down in reverse order after each test.
 */
package com.prirara.ai.android

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import com.prirara.ai.android.func.home.MainActivity
import com.prirara.ai.android.utils.BtnUtils
import java.time.Duration
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertTrue
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import standin.server.StandInServer

/** Starts the stand-in server, launches activities as the host does and waits for their network answers. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTestBase {
    companion object {
        /**
         * Lazy, so the server starts on first use. Its baseUrl is published as the standin.server
         * property, which serverDown in StoreMineSettingsTest swaps to redirect the app's
         * requests.
         */
        val server: StandInServer by lazy {
            StandInServer().start().also { System.setProperty("standin.server", it.baseUrl) }
        }
    }

    val controllers = ArrayList<ActivityController<*>>()

    /** Robolectric restarts the clock for each test, but not the time of the last accepted tap. */
    @Before
    fun newClickClock() = BtnUtils::class.java.getDeclaredField("lastClick").run { isAccessible = true; setLong(null, Long.MIN_VALUE) }

    /** Launches the manifest's launcher activity and waits until its first requests are answered. */
    fun launch(): MainActivity {
        // Reading server forces the lazy start, so the property is set before the app makes its
        // first request.
        server
        val context = RuntimeEnvironment.getApplication()
        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        // The launcher comes from the manifest, and the cast throws if that activity is not
        // MainActivity.
        val main = start(Class.forName(intent.component!!.className), intent) as MainActivity
        settle(800)
        return main
    }

    fun start(cls: Class<*>, intent: Intent): Activity {
        @Suppress("UNCHECKED_CAST")
        val controller = Robolectric.buildActivity(cls as Class<Activity>, intent).setup()
        controllers.add(controller)
        return controller.get()
    }

    /** Starts the activity that [from] last started, as the host would. */
    fun next(from: Activity): Activity {
        // nextStartedActivity removes the intent from the shadow's queue, so two calls start two
        // different recorded intents. from must have started an activity with an explicit
        // component.
        val intent = shadowOf(from).nextStartedActivity
        return start(Class.forName(intent.component!!.className), intent)
    }

    /** Runs the main looper for [ms] of real time, or until [done] holds. */
    fun settle(ms: Long = 10000, done: () -> Boolean = { false }) {
        // Timing uses wall-clock time, not the looper's clock: network calls run on other threads
        // and need real time, while idle() runs what they post back to main.
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(20)
        }
        // Waits under 10 s are plain delays. Longer ones must end through done; for example,
        // settle { toast() != null } fails with "timed out" if no toast appears within 10 s.
        if (ms >= 10000) assertTrue("timed out", done())
    }

    /** A tap as a person makes it: the buttons ignore a second tap within half a second. */
    fun tap(view: View) {
        // Moving the looper clock on by a second clears the half-second window before each tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // performClick is true only when a click listener ran, so tapping a view without one fails
        // here.
        assertTrue(view.performClick())
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Posts a form to the stand-in server and returns its JSON answer. */
    fun api(path: String, vararg kv: Pair<String, Any>): JSONObject {
        // Each value is sent through a string template, so 1002 goes out as "1002".
        val body = FormBody.Builder().apply { kv.forEach { add(it.first, "${it.second}") } }.build()
        // Posts to baseUrl/x/<path>; a reply with no body or with non-JSON text throws.
        return OkHttpClient().newCall(Request.Builder().url("${server.baseUrl}/x/$path").post(body).build()).execute()
            .use { JSONObject(it.body!!.string()) }
    }

    /**
     * Puts n coins on email's ledger at path, using type 1002, the type GenerateTest.fund uses to
     * raise a balance.
     */
    fun credit(path: String, email: String, n: Int) = api(path, "type" to 1002, "coins" to n, "email" to email)

    fun toast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

    @After
    fun closeActivities() {
        // Later activities are destroyed first, and runCatching keeps one failing teardown from
        // stopping the rest.
        controllers.reversed().forEach { runCatching { it.pause().stop().destroy() } }
    }
}
