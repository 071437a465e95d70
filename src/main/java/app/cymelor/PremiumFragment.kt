/*
 * Runs the premium subscription screen: onCreate injects the billing, preference and scheduler
 * fields, and onCreateView caches views, wires the toolbar and feature pager, then starts a price
 * query. loadPrices runs the query on the IO scheduler and delivers on the main thread, where
 * exactly one of four panels is shown: progress, yearly/monthly buttons, discount offer or error.
 * The live query is held in pricesSubscription and cancelled in onDestroyView. startPurchase turns
 * a SKU details JSON string into a launched billing flow and passes any non-OK response code to
 * the billing helper.
 */
package app.cymelor

import android.content.Context
import android.graphics.Paint
import android.os.Bundle
import android.text.InputType
import android.text.method.LinkMovementMethod
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import app.core.SchedulersProvider
import app.di.component.DaggerApplicationComponent
import app.premium.ui.PremiumFeaturePagerAdapter
import app.vault.BillingManager
import app.vault.VaultPreferences
import app.data.model.HumanReadableException
import app.vault.SubscriptionDetails
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.SkuDetails
import com.quadevan.R
import com.quadevan.VaultApp
import com.quadevan.pref_premium.CymeLorActivity
import javax.inject.Inject
import me.relex.circleindicator.CircleIndicator
import rx.Subscription
import unnamed.ActivityCloseClickListener
import unnamed.ItemClickListener

class PremiumFragment : Fragment() {


    //region fields
    private var tutorialPager: ViewPager? = null
    private var pagerIndicator: CircleIndicator? = null
    private var progressView: View? = null
    internal var rootView: View? = null
    private var buttonsLayout: ViewGroup? = null
    private var yearlyLayout: ViewGroup? = null
    private var monthlyLayout: ViewGroup? = null
    private var yearlyPriceText: TextView? = null
    private var monthlyPriceText: TextView? = null
    private var yearlyAdvantageText: TextView? = null
    private var discountLayout: ViewGroup? = null
    private var errorLayout: ViewGroup? = null
    private var errorMessageText: TextView? = null
    /**
     * Holds the pending price query so onDestroyView can cancel it; each loadPrices call replaces
     * the reference.
     */
    private var pricesSubscription: Subscription? = null

    @Inject
    lateinit var prefManager: VaultPreferences

    @Inject
    lateinit var schedulersFactory: SchedulersProvider

    @Inject
    lateinit var billingHelper: BillingManager

    //endregion

    //region lifecycle

    override fun onCreate(savedInstanceState: Bundle?) {
        // Both casts throw if the application or its component is of another type. Injection runs
        // before super.onCreate, so the lateinit fields are set before anything the superclass
        // call triggers.
        val component = (activity?.application as VaultApp)
            .appComponent as DaggerApplicationComponent
        component.premiumFragmentInjector.injectMembers(this)
        super.onCreate(savedInstanceState)
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val root = inflater.inflate(
            R.layout.fragment_pref_premium,
            container,
            false
        )

        // Without an attached activity only the layout is inflated: no views are cached, no
        // listeners are set and no prices are loaded, so the later safe calls on the view fields
        // do nothing.
        activity?.let {
            with<Toolbar, Unit>(root.findViewById(R.id.toolbar)) {
                setNavigationOnClickListener(ActivityCloseClickListener(0, this@PremiumFragment))
                inflateMenu(R.menu.menu_premium)
                setOnMenuItemClickListener(PremiumMenuListener(this@PremiumFragment))
            }
            progressView = root.findViewById(R.id.progress)
            buttonsLayout = root.findViewById(R.id.layout_buttons)
            yearlyLayout = root.findViewById(R.id.layout_purchase_yearly)
            monthlyLayout = root.findViewById(R.id.layout_purchase_monthly)
            yearlyPriceText = root.findViewById(R.id.tv_price_yearly)
            monthlyPriceText = root.findViewById(R.id.tv_price_monthly)
            yearlyAdvantageText = root.findViewById(R.id.tv_advantage_yearly)
            root.findViewById<TextView>(R.id.tv_billing_disclaimer)
            discountLayout = root.findViewById(R.id.layout_discount)
            errorLayout = root.findViewById(R.id.layout_error)
            errorMessageText = root.findViewById(R.id.tv_error_message)
            initTutorial(root, it)

            // The retry button uses the same listener class as the toolbar navigation, with 1
            // instead of 0 as the first argument.
            root.findViewById<TextView>(R.id.btn_retry)
                ?.setOnClickListener(ActivityCloseClickListener(1, this))
            root.findViewById<TextView>(R.id.tv_billing_disclaimer).run {
                isClickable = true
                movementMethod = LinkMovementMethod.getInstance()
            }
            // Passing true asks for the regular yearly/monthly buttons rather than the discount
            // offer.
            loadPrices(true)
        }

        // Kept so showDiscount can look up views that are not cached in fields.
        rootView = root
        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops delivery of a pending query result after the view is gone.
        pricesSubscription?.unsubscribe()
    }
    //endregion

    fun showPromoCodeDialog(item: MenuItem): Boolean {
        // Any other item returns false, so the toolbar treats it as unhandled.
        if (item.itemId == R.id.action_promo_code) {
            val inputView = layoutInflater.inflate(R.layout.dialog_input, null)
            // The with block ends with this, so it yields the configured EditText, which
            // PromoCodeListener then receives.
            val editText = with(inputView.findViewById<View>(R.id.et_dialog_input) as EditText) {
                hint = this@PremiumFragment.getText(R.string.dialog_promo_code_hint)
                inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS
                this
            }

            // The host activity must be CymeLorActivity, or this cast throws.
            val dialog = (activity as CymeLorActivity).createAlertDialogBuilder()
                .setTitle(R.string.dialog_promo_code_title)
                .setCancelable(true)
                .setPositiveButton(
                    getString(R.string.btn_ok),
                    PromoCodeListener(this, editText)
                )
                .setNegativeButton(getString(R.string.btn_cancel), NoOpDialogListener)
                .setView(inputView).create()

            dialog.show()
            return true
        }
        return false
    }

    /**
     * Resets to the progress-only state, then shows prices, the discount or an error when the
     * query completes; regular picks between showPrices and showDiscount.
     */
    fun loadPrices(regular: Boolean) {
        progressView?.visibility = View.VISIBLE
        buttonsLayout?.visibility = View.GONE
        discountLayout?.visibility = View.GONE
        errorLayout?.visibility = View.GONE
        pricesSubscription = billingHelper.querySubscriptionDetails()
            .subscribeOn(schedulersFactory.ioScheduler())
            .observeOn(schedulersFactory.mainThread())
            .subscribe({
                // Checked in both modes: if, for example, monthlyPrice is "", the generic error is
                // shown instead of any prices.
                if (it.monthlyPrice.isNullOrBlank() || it.yearlyPrice.isNullOrBlank() ||
                    it.yearlyAdvantage.isNullOrBlank()
                ) {
                    showError(
                        HumanReadableException(
                            getString(R.string.error_general)
                        )
                    )
                } else {
                    if (regular) {
                        showPrices(it)
                    } else {
                        showDiscount(it)
                    }
                }
            }, {
                // Query failures go to showError, which shows a HumanReadableException's own
                // message or the generic one.
                showError(it)
            })
    }


    private fun showPrices(billingItems: SubscriptionDetails) {
        // Results that arrive after the fragment is detached are dropped here.
        if (isAdded) {
            progressView?.visibility = View.GONE
            buttonsLayout?.visibility = View.VISIBLE
            discountLayout?.visibility = View.GONE
            errorLayout?.visibility = View.GONE
            yearlyPriceText?.text = billingItems.yearlyPrice
            monthlyPriceText?.text = billingItems.monthlyPrice
            yearlyAdvantageText?.text = billingItems.yearlyAdvantage
            // The yearly row gets 0 and the monthly row 1; both receive the same details object.
            yearlyLayout?.setOnClickListener(ItemClickListener(0, this, billingItems))
            monthlyLayout?.setOnClickListener(ItemClickListener(1, this, billingItems))
        }
    }

    private fun showDiscount(billingItems: SubscriptionDetails) {
        if (isAdded) {
            progressView?.visibility = View.GONE
            buttonsLayout?.visibility = View.GONE
            discountLayout?.visibility = View.VISIBLE
            errorLayout?.visibility = View.GONE
            rootView?.findViewById<TextView>(R.id.tv_discount)?.text = getString(R.string.discount_value)
            rootView?.findViewById<TextView>(R.id.tv_old_price)?.run {
                text = billingItems.oldPrice()
                // OR keeps the view's existing paint flags and adds strike-through.
                paintFlags = paintFlags.or(Paint.STRIKE_THRU_TEXT_FLAG)
                // Inside run, this is the TextView, so the fragment is named explicitly. The new
                // price and the subscribe button are set only when tv_old_price exists.
                this@PremiumFragment.rootView?.findViewById<TextView>(R.id.tv_new_price)?.text =
                    getString(
                        R.string.discount_offer_prices,
                        billingItems.discountPrice
                    )
                this@PremiumFragment.rootView?.findViewById<Button>(R.id.btn_discount_subscribe)
                    ?.setOnClickListener(
                        PurchaseButtonListener(
                            this@PremiumFragment,
                            billingItems
                        )
                    )
            }
        }
    }

    /**
     * discountLayout is not hidden here; loadPrices hides it before every query.
     */
    private fun showError(error: Throwable) {
        if (isAdded) {
            progressView?.visibility = View.GONE
            buttonsLayout?.visibility = View.GONE
            errorLayout?.visibility = View.VISIBLE
            // The isAdded check above means the activity is attached when the fallback message is
            // read.
            val message = (error as? HumanReadableException)?.humanReadableMessage
                ?: activity!!.getString(R.string.error_general)
            errorMessageText?.text = message
        }
    }

    /**
     * Builds four pages from the parallel title and description arrays at indices 0 to 3, so both
     * arrays need at least four entries or indexing throws.
     */
    private fun initTutorial(root: View, context: Context) {
        tutorialPager = root.findViewById(R.id.pager_tutorial)
        pagerIndicator = root.findViewById(R.id.pager_indicator)

        with(resources) {
            if (tutorialPager != null) {

                val imageLimitText = 5000.toString()

                val imageLimitTitle = getStringArray(R.array.premium_options_titles)[0]
                val imageLimitDescription = getStringArray(R.array.premium_options_descriptions)[0]
                    .replace("5000", imageLimitText)
                val videoTitle = getStringArray(R.array.premium_options_titles)[1]
                val videoDescription = getStringArray(R.array.premium_options_descriptions)[1]
                val intruderTitle = getStringArray(R.array.premium_options_titles)[2]
                val intruderDescription = getStringArray(R.array.premium_options_descriptions)[2]
                val pinTimeoutTitle = getStringArray(R.array.premium_options_titles)[3]
                val pinTimeoutDescription = getStringArray(R.array.premium_options_descriptions)[3]

                val items = listOf(
                    DialogInfo(
                        R.drawable.premium_bigger_storage,
                        imageLimitTitle, imageLimitDescription
                    ),
                    DialogInfo(R.drawable.premium_video, videoTitle, videoDescription),
                    DialogInfo(
                        R.drawable.premium_intruder_photo,
                        intruderTitle, intruderDescription
                    ),
                    DialogInfo(
                        R.drawable.premium_pin_timeout,
                        pinTimeoutTitle, pinTimeoutDescription
                    )
                )

                // The pager was checked for null just above.
                tutorialPager!!.adapter = PremiumFeaturePagerAdapter(context, items)
            }

            // A limit of 9 exceeds the four pages, so every page stays created while swiping.
            tutorialPager?.offscreenPageLimit = 9
            // Binds the indicator after the adapter is set; it receives null when the layout has
            // no pager.
            pagerIndicator?.setViewPager(tutorialPager)
        }
    }

    /**
     * Does nothing without an activity or with null JSON. The SkuDetails constructor throws
     * JSONException on malformed JSON, and a missing billing client returns silently.
     */
    fun startPurchase(skuDetailsJson: String?) {
        activity?.also { activity ->
            skuDetailsJson?.let {
                val helper = billingHelper
                val skuDetails = SkuDetails(it)
                if (helper.loggingEnabled) {
                    Log.d(helper.logTag, "Initiate purchase flow... IsReady = ${helper.isReady}")
                }
                val flowParams = BillingFlowParams.newBuilder()
                    .setSkuDetails(skuDetails)
                    .build()
                val result = helper.billingClient?.launchBillingFlow(activity, flowParams) ?: return
                if (helper.loggingEnabled) {
                    Log.d(helper.logTag, "purchase flow response code = ${result.responseCode}")
                }
                val responseCode = result.responseCode
                // Only a non-OK launch result is forwarded for error handling.
                if (responseCode != BillingClient.BillingResponseCode.OK) {
                    helper.handleBillingError(responseCode)
                }
            }
        }
    }


    companion object {

        fun newInstance(): PremiumFragment = PremiumFragment()
    }
}
