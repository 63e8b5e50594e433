/*
 * Drives the AI video tab end to end against StandInServer: picking and cropping a picture, paying
 * with credits or gems, creating a task, Google sign-in when required, and the refusal paths. fund
 * sets the device's balance on the server ledger, while the prefs hold the balance the app shows,
 * so the two can be made to differ. Global flags a test changes are restored in reset.
 */
package com.prirara.ai.android

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.kling.ai.video.R
import com.prirara.ai.android.app.App
import com.prirara.ai.android.cons.MY_UUID
import com.prirara.ai.android.cons.discountVidImgCoinCount
import com.prirara.ai.android.cons.isNeedLoginServer
import com.prirara.ai.android.cons.nsfwList
import com.prirara.ai.android.func.home.MainActivity
import com.prirara.ai.android.func.home.MineFragment
import com.prirara.ai.android.func.inapp.GoogleInAppVipActivity
import com.prirara.ai.android.func.video.VidImageFragment
import com.prirara.ai.android.func.video.VideoResultActivity
import com.prirara.ai.android.utils.DaoUtils
import com.yalantis.ucrop.UCrop
import com.yalantis.ucrop.UCropActivity
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowDialog

class GenerateTest : AppTestBase() {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var main: MainActivity
    private lateinit var frag: VidImageFragment
    /**
     * Being a getter, it reads the current discount price on every use.
     */
    private val price get() = discountVidImgCoinCount

    private fun <T : View> v(id: Int): T = frag.requireView().findViewById(id)
    private fun <T : View> mine(id: Int): T =
        main.supportFragmentManager.fragments.filterIsInstance<MineFragment>().single().requireView().findViewById(id)

    /**
     * Page 1 holds VidImageFragment. Waiting for nsfwList means the server's word lists have
     * loaded before any prompt is checked. noCostDialog is stored as is_video_not_show;
     * generateAVideo passes false and then confirms the cost dialog.
     */
    private fun open(prompt: String, noCostDialog: Boolean = true) {
        main = launch()
        main.findViewById<ViewPager>(R.id.view_pager).currentItem = 1
        frag = main.supportFragmentManager.fragments.filterIsInstance<VidImageFragment>().single()
        settle { nsfwList.isNotEmpty() }
        App.prefs.push("is_video_not_show", noCostDialog)
        v<EditText>(R.id.et_prompt).setText(prompt)
    }

    /**
     * Every ledger call carries the device's MY_UUID, and the sms field of the reply is the
     * balance.
     */
    private fun ledger(path: String, vararg kv: Pair<String, Any>) = api(path, "device_id" to MY_UUID, *kv).getInt("sms")

    /**
     * Paths ending in c_sc read a balance and those ending in g_sc change it; the vip paths hold
     * gems.
     */
    private fun balance(gems: Boolean = false) = ledger(if (gems) "video4_vip_c_sc" else "video4_c_sc")

    /** Sets the device's balance on the server, and the one the app shows. */
    private fun fund(n: Int, shown: Int = n, gems: Boolean = false) {
        val cur = balance(gems)
        // The change goes out as a type and a positive amount. From 100 to 60 this posts 1001 with
        // 40; from 60 to 100 it posts 1002 with 40; equal values post 1001 with 0.
        ledger(if (gems) "video4_vip_g_sc" else "video4_g_sc", "type" to if (n > cur) 1002 else 1001, "coins" to Math.abs(n - cur))
        // shown lets the app's own check differ from the server, as
        // costRefusedByServerCreatesNoTask does with 0 on the server and 1000 shown.
        App.prefs.push(if (gems) "gems" else "coins", shown)
    }

    private fun started(cls: Class<*>): Intent? =
        generateSequence { shadowOf(main).nextStartedActivity }.firstOrNull { it.component?.className == cls.name }

    private fun dialog(): Dialog = ShadowDialog.getLatestDialog()
    /**
     * Throws if the latest dialog is not a MaterialDialog.
     */
    private fun confirm() = (dialog() as MaterialDialog).getActionButton(WhichButton.POSITIVE).performClick()
    private fun str(id: Int) = app.getString(id)

    /** Taps add and hands a picked picture to the picker's result; returns the crop screen's request. */
    private fun pick(): ShadowActivity.IntentForResult {
        // Granting the media permissions first lets the tap go straight to the document picker.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
        tap(v(R.id.iv_item_add))
        val picker = shadowOf(main).nextStartedActivityForResult
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.action)
        val png = File(app.cacheDir, "pick.png")
        // A 60 by 80 PNG written to the cache is returned as the picked file Uri.
        ImageIO.write(BufferedImage(60, 80, BufferedImage.TYPE_INT_RGB), "png", png)
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(png)))
        settle(100)
        // After the pick, the app asks for a crop for result; that request is returned for crop()
        // or for a test that writes the crop output itself.
        return shadowOf(main).nextStartedActivityForResult
    }

    private fun crop(req: ShadowActivity.IntentForResult) {
        assertEquals(UCropActivity::class.java.name, req.intent.component!!.className)
        // UCropActivity really runs on the request, and its result code and intent are passed back
        // to main as the crop outcome.
        val crop = start(UCropActivity::class.java, req.intent)
        shadowOf(main).receiveResult(req.intent, shadowOf(crop).resultCode, shadowOf(crop).resultIntent)
        settle(100)
    }

    private fun signIn(account: GoogleSignInAccount?): Dialog {
        // GoogleSignIn.standInAccount is the account the sign-in screen returns; null plays a
        // cancelled sign-in.
        GoogleSignIn.standInAccount = account
        // With isNeedLoginServer set, generating asks for a login first: the tap must toast
        // str_please_login, and the login dialog is then confirmed.
        isNeedLoginServer = true
        tap(v(R.id.ll_bottom))
        assertEquals(str(R.string.str_please_login), toast())
        confirm()
        val loading = dialog()
        assertTrue(loading.isShowing)
        // The sign-in screen requested for result is started and its result fed back; the loading
        // dialog is returned so the caller can wait for it to close.
        val req = shadowOf(main).nextStartedActivityForResult
        val screen = start(Class.forName(req.intent.component!!.className), req.intent)
        shadowOf(main).receiveResult(req.intent, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
        return loading
    }

    @After
    fun reset() {
        // Both are globals that outlive a test, and JUnit runs this before
        // AppTestBase.closeActivities.
        isNeedLoginServer = false
        GoogleSignIn.standInAccount = null
    }

    @Test
    fun pickAPicture() {
        open("")
        crop(pick())
        // Once a picture is cropped, the preview shows, the add button hides and generating is
        // enabled; closing the picture undoes all three.
        assertEquals(View.VISIBLE, v<View>(R.id.fl_input_image).visibility)
        assertEquals(View.GONE, v<View>(R.id.iv_item_add).visibility)
        assertTrue(v<View>(R.id.ll_bottom).isEnabled)
        tap(v(R.id.iv_input_close))
        assertEquals(View.GONE, v<View>(R.id.fl_input_image).visibility)
        assertEquals(View.VISIBLE, v<View>(R.id.iv_item_add).visibility)
        assertFalse(v<View>(R.id.ll_bottom).isEnabled)
    }

    @Test
    fun pictureOver10MbIsRefused() {
        open("")
        val req = pick()
        // Writes 10 MiB plus one byte, 10,485,761 bytes, over the crop output, so the app sees a
        // picture that is too large.
        File(UCrop.getOutput(req.intent)!!.path!!).writeBytes(ByteArray(10 * 1024 * 1024 + 1))
        // The request's own extras carry the output Uri, so UCrop.getOutput finds the oversized
        // file in this result.
        shadowOf(main).receiveResult(req.intent, Activity.RESULT_OK, Intent().putExtras(req.intent))
        settle(100)
        assertEquals(str(R.string.str_upload_video_desc), toast())
        assertEquals(View.GONE, v<View>(R.id.fl_input_image).visibility)
    }

    @Test
    fun generateAVideo() {
        open("a cat surfing a wave", noCostDialog = false)
        // Funding price + 40 and finding 40 left proves exactly one price was charged; with a
        // price of 30, 70 goes in and 40 remains.
        fund(price + 40)
        crop(pick())
        tap(v(R.id.ll_bottom))
        confirm()
        var result: Intent? = null
        // started() drains the queue, so the matching intent is kept as soon as it appears.
        settle { started(VideoResultActivity::class.java)?.also { result = it } != null }
        // The server's video url for the task must reach both the result screen's key_url extra
        // and the stored finished row.
        val url = "${server.baseUrl}/8359/vid/1.mp4"
        assertEquals(url, result!!.getStringExtra("key_url"))
        val row = DaoUtils.queryFinishData().single()
        assertEquals(url, row.resultUrl)
        assertTrue(row.sourceImgUrl.startsWith("${server.baseUrl}/uploads/"))
        assertEquals(40, balance())
    }

    @Test
    fun notifyMeLater() {
        open("a dog on a skateboard")
        fund(price)
        tap(v(R.id.ll_bottom))
        // The progress dialog's notice button becomes visible once the task is under way.
        settle { dialog().findViewById<View>(R.id.btn_notice)?.visibility == View.VISIBLE }
        val listed = mine<RecyclerView>(R.id.rv_dealing).adapter!!
        var inProgress = emptyList<String>()
        // Records the in-progress rows at the moment rv_dealing first holds one item, so the
        // assertion checks what the DAO held when the list updated.
        listed.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                if (listed.itemCount == 1) inProgress = DaoUtils.queryDealingData().map { it.taskId + it.prompt }
            }
        })
        tap(dialog().findViewById(R.id.btn_notice))
        settle { inProgress.isNotEmpty() && !dialog().isShowing }
        // Each entry is taskId followed by prompt, so the only entry must be the fragment's
        // current task with this prompt.
        assertEquals(listOf(frag.curTaskId + "a dog on a skateboard"), inProgress)
    }

    @Test
    fun signInWithGoogleFromNeedLoginDialog() {
        open("a fox")
        // A nanoTime email keeps this run's ledger apart from others on the shared server.
        val email = "fox${System.nanoTime()}@test.example"
        // 55 coins are put on the email's ledger before sign-in, so the app must fetch them
        // afterwards.
        ledger("video4_g_sc", "email" to email, "type" to 1002, "coins" to 55)
        signIn(GoogleSignInAccount("g1", email, "Ann Lee", "Ann", "Lee", null))
        settle { App.prefs.pull("email", "") == email }
        assertEquals(55, App.prefs.pull<Int>("coins", 0))
        // user_id_real must receive the account's display name.
        assertEquals("Ann Lee", App.prefs.pull("user_id_real", ""))
        assertEquals(email, mine<TextView>(R.id.tv_user_email).text.toString())
    }

    @Test
    fun signInCancelledOnlyClosesLoading() {
        open("a fox")
        // A cancelled sign-in must close the loading dialog and store nothing.
        val loading = signIn(null)
        settle { !loading.isShowing }
        assertEquals("", App.prefs.pull("email", ""))
        assertEquals(str(R.string.str_mine_signed_out), mine<TextView>(R.id.tv_user_email).text.toString())
    }

    @Test
    fun costRefusedByServerCreatesNoTask() {
        open("a quiet lake")
        // With 0 on the server but 1000 shown, the app's local check passes and only the server
        // refuses the cost.
        fund(0, shown = 1000)
        tap(v(R.id.ll_bottom))
        settle { toast() == str(R.string.str_create_video_fail) }
        assertFalse(dialog().isShowing)
        // The notice button stays hidden and no finished row is written, so no task ran.
        assertEquals(View.GONE, dialog().findViewById<View>(R.id.btn_notice).visibility)
        assertTrue(DaoUtils.queryFinishData().isEmpty())
    }

    @Test
    fun failedTaskGivesGemsBack() {
        open("a red balloon")
        // Gems are funded to exactly the price, and the coin balance is recorded to show it is
        // never touched.
        fund(price, gems = true)
        val coins = balance()
        // The server fails the next task it creates.
        server.failNextTask = true
        tap(v(R.id.ll_bottom))
        settle { toast() == str(R.string.str_create_video_fail) }
        // The refund must reach both the server's gem ledger and the gems pref before this wait
        // ends.
        settle { balance(gems = true) == price && App.prefs.pull("gems", 0) == price }
        assertEquals(coins, balance())
    }

    @Test
    fun nsfwWordIsRefused() {
        open("a naked tree")
        // Checked with no wait, so the prompt is refused with str_nsfw_tip within the tap itself.
        tap(v(R.id.ll_bottom))
        assertEquals(str(R.string.str_nsfw_tip), toast())
    }

    @Test
    fun shortBalanceLeadsToVipStore() {
        open("a snowy hill")
        // With no funding, the dialog confirmed after the tap leads to GoogleInAppVipActivity
        // instead of a task.
        tap(v(R.id.ll_bottom))
        confirm()
        assertTrue(started(GoogleInAppVipActivity::class.java) != null)
    }
}
