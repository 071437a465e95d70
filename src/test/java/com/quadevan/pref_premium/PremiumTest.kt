/*
 * Covers the premium screen CymeLorActivity with the billing library as it runs under Robolectric,
 * where the first test waits for it to answer that billing is unavailable. That answer shows the
 * error layout, leaves premium off and resets premium-only settings. The promo code dialog is
 * driven through the toolbar menu. A purchase is pushed straight into PurchaseListener to turn
 * premium on. BaseActivity.premiumActive is shared by every test in the process, so tearDown
 * clears it.
 */
package com.quadevan.pref_premium

import android.app.Activity
import android.content.DialogInterface
import android.os.Looper
import android.text.InputType
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import app.core.BaseActivity
import app.vault.PurchaseListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.quadevan.R
import com.quadevan.waitFor
import com.quadevan.pref_main.PrefMainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PremiumTest {

    /**
     * JUnit builds a new test instance per test method, so this is read once for each test.
     */
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        // The premium flag lives for the process; leave the next test unpaid.
        BaseActivity.premiumActive = false
        com.google.firebase.FirebaseApp.clearInstancesForTest()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Depth-first; EditText and Button extend TextView, so their texts are collected too.
     */
    private fun texts(v: View): List<String> =
        if (v is TextView) listOf(v.text.toString())
        else (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).flatMap { texts(g.getChildAt(it)) } } ?: emptyList()

    /**
     * Opens the promo dialog from the menu, types the code and presses the positive button.
     */
    private fun promoCode(activity: Activity, code: String) {
        activity.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.action_promo_code, 0)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.findViewById<EditText>(R.id.et_dialog_input)!!.setText(code)
        idle()
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The dialog hands the click on through the main looper: run just that.
        shadowOf(Looper.getMainLooper()).runOneTask()
    }

    @Test
    fun settingsOpenPremiumWhereBillingAnswersUnavailable() {
        val settings = Robolectric.buildActivity(PrefMainActivity::class.java).setup().get()
        // Premium-only settings left from before are reset once billing answers unpaid.
        settings.prefManager.setPinTimeout(5)
        // The pin timeout of 5 is set before the premium screen opens. Once billing answers, it
        // must read 0.
        settings.findViewById<View>(R.id.layout_premium).performClick()
        val intent = shadowOf(settings).nextStartedActivity
        assertEquals(CymeLorActivity.prefMainKey, intent.getStringExtra(CymeLorActivity.userPathKey))

        val premium = Robolectric.buildActivity(CymeLorActivity::class.java, intent).setup().get()
        // The premium screen is started with the intent the settings row launched, carrying
        // prefMainKey as the user path.
        waitFor("billing answer") { premium.findViewById<View>(R.id.layout_error).visibility == View.VISIBLE }
        assertEquals(app.getString(R.string.error_gp_unavailable),
            premium.findViewById<TextView>(R.id.tv_error_message).text.toString())
        assertFalse(premium.isPremium)
        assertFalse(premium.billingHelper.isSubscribed)
        assertEquals(0, premium.prefManager.getPinTimeout())

        // A promo code that differs from the configured one only shows the error.
        premium.prefManager.prefs.edit().putString("annual_promo_code", "SPRING").apply()
        // The configured code is "SPRING", so the lower-case "spring" is refused. The promo error
        // text appears in the window and the billing error stays visible.
        promoCode(premium, "spring")
        idle()
        assertTrue(texts(premium.window.decorView).contains(app.getString(R.string.promo_code_error)))
        assertEquals(View.VISIBLE, premium.findViewById<View>(R.id.layout_error).visibility)
        // The exact code asks billing for the discounted offer.
        promoCode(premium, "SPRING")
        // promoCode runs a single looper task, so this is the state before billing replies:
        // progress shown and error hidden. After the reply the error is visible again and premium
        // is still off.
        assertEquals(View.VISIBLE, premium.findViewById<View>(R.id.progress).visibility)
        assertEquals(View.GONE, premium.findViewById<View>(R.id.layout_error).visibility)
        waitFor("billing answer") { premium.findViewById<View>(R.id.layout_error).visibility == View.VISIBLE }
        assertFalse(premium.isPremium)
    }

    @Test
    fun purchaseReportedByBillingMakesUserPremium() {
        val premium = Robolectric.buildActivity(CymeLorActivity::class.java,
            CymeLorActivity.createIntent(app, CymeLorActivity.imageLimitExceededKey)).setup().get()
        idle()
        assertFalse(premium.isPremium)

        // The purchase JSON has purchaseState 0 and acknowledged true. It is delivered with an OK
        // billing result straight to the listener, with no billing connection involved.
        val json = """{"orderId":"GPA.1","packageName":"com.quadevan","productId":"premium_yearly",""" +
            """"purchaseTime":1,"purchaseState":0,"purchaseToken":"token","acknowledged":true}"""
        val ok = BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build()
        PurchaseListener(premium.billingHelper).onPurchasesUpdated(ok, mutableListOf(Purchase(json, "signature")))
        // idleFor moves the looper clock ahead 200 ms, so tasks posted with delays up to that run
        // too.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))

        assertTrue(premium.isPremium)
        assertEquals(Activity.RESULT_OK, shadowOf(premium).resultCode)
        // The success dialog is found by its fragment tag. Pressing its continue button must
        // finish the premium screen.
        val dialog = premium.supportFragmentManager.findFragmentByTag("purchase_successful_dialog_fragment")
        assertNotNull(dialog)
        dialog!!.requireView().findViewById<View>(R.id.btn_success_purchase_continue).performClick()
        idle()
        assertTrue(premium.isFinishing)

        // The next screen's billing check keeps premium and its settings.
        val settings = Robolectric.buildActivity(PrefMainActivity::class.java).setup().get()
        // A fresh settings screen calls onConnected directly. Premium stays on and the pin timeout
        // keeps 5, unlike the unpaid case, where it dropped to 0.
        settings.prefManager.setPinTimeout(5)
        settings.onConnected()
        assertTrue(settings.isPremium)
        assertEquals(5, settings.prefManager.getPinTimeout())
    }

    @Test
    fun promoCodeFieldAsksTheKeyboardForText() {
        val premium = Robolectric.buildActivity(CymeLorActivity::class.java,
            CymeLorActivity.createIntent(app, CymeLorActivity.prefMainKey)).setup().get()
        premium.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.action_promo_code, 0)
        val field = (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<EditText>(R.id.et_dialog_input)!!
        // What the soft keyboard is told when the field takes focus: text, in capitals.
        val editorInfo = EditorInfo().also { field.onCreateInputConnection(it) }
        // onCreateInputConnection fills the EditorInfo. Masking keeps only the class bits and the
        // caps flag, so other text flags do not affect the comparison.
        assertEquals(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS,
            editorInfo.inputType and (InputType.TYPE_MASK_CLASS or InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS))
    }
}
