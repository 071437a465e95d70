/*
 * Shows a four-dot PIN pad, forwards each digit tap to the injected PinEntryManager, and offers
 * public setters for the header, the dots and the error colour. Injection happens in onCreate
 * through a subcomponent built with SensorSettings, which carries the changingPin argument, so the
 * presenter exists before onCreateView wires the buttons to it. The fragment is the presenter's
 * callback only while its view exists, and fingerprint listening runs only between onResume and
 * onPause. A successful scan goes straight to the host's onUnlocked.
 */
package app.pin

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.vault.BackendInteractor
import app.vault.VaultPreferences
import app.vault.provider.SensorSettings
import com.quadevan.R
import com.quadevan.VaultApp

/**
 * The PIN pad. It creates or changes the PIN (changingPin) or checks it, and reports to the host
 * activity through PinCallback; PinEntryManager does the checking.
 */
class PinFragment : Fragment(), PinEntryView {

    /**
     * These lateinit fields are set by the injector in onCreate. Reading them earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var presenter: PinEntryManager
    lateinit var prefManager: VaultPreferences
    lateinit var backendInteractor: BackendInteractor

    /**
     * Null unless the attaching context implements PinCallback. It is cleared on detach, so a late
     * fingerprint success after detach does nothing.
     */
    var host: PinCallback? = null

    var headerText: TextView? = null
    var hintText: TextView? = null

    private var pinCircle1: ImageView? = null
    private var pinCircle2: ImageView? = null
    private var pinCircle3: ImageView? = null
    private var pinCircle4: ImageView? = null

    /**
     * The header's colour from the layout, saved so that setHeader can undo the red applied by
     * showPinError.
     */
    private var headerColor = 0

    override fun onAttach(context: Context) {
        super.onAttach(context)
        host = context as? PinCallback
    }

    override fun onDetach() {
        super.onDetach()
        host = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the fragment was built without newInstance, there are no arguments and changingPin is
        // false. Injection must finish here, because onCreateView reads presenter.changingPin and
        // wires the buttons to the presenter.
        val changingPin = arguments?.getBoolean(KEY_CHANGING_PIN) ?: false
        (requireActivity().application as VaultApp).appComponent
                .imageSubcomponent(SensorSettings(requireContext(), changingPin))
                .inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_pin, container, false)

        headerText = view.findViewById(R.id.tv_pin_header)
        // Captured before any setHeader call. If the header view is missing, 0 is stored.
        headerColor = headerText?.currentTextColor ?: 0
        hintText = view.findViewById(R.id.tv_pin_hint)

        pinCircle1 = view.findViewById(R.id.iv_pin_circle_1)
        pinCircle2 = view.findViewById(R.id.iv_pin_circle_2)
        pinCircle3 = view.findViewById(R.id.iv_pin_circle_3)
        pinCircle4 = view.findViewById(R.id.iv_pin_circle_4)

        // A button's index in this array is the digit it sends, so the button at position 7 calls
        // addDigit(7). The ids must stay in order from 0 to 9.
        val digitButtons = intArrayOf(R.id.btn_pin_0, R.id.btn_pin_1, R.id.btn_pin_2, R.id.btn_pin_3, R.id.btn_pin_4,
                R.id.btn_pin_5, R.id.btn_pin_6, R.id.btn_pin_7, R.id.btn_pin_8, R.id.btn_pin_9)
        for ((digit, id) in digitButtons.withIndex()) {
            view.findViewById<View>(id).setOnClickListener { presenter.addDigit(digit) }
        }

        // A forgotten PIN can only be reset when unlocking, not while creating or changing it.
        val forgotButton = view.findViewById<View>(R.id.btn_forgot_pin)
        forgotButton.setOnClickListener(PinButtonListener(this))
        forgotButton.visibility = if (presenter.changingPin) View.GONE else View.VISIBLE

        // Registered after the buttons are wired and cleared in onDestroyView, so the presenter
        // holds the fragment only while its views exist.
        presenter.callback = this
        return view
    }

    override fun onResume() {
        super.onResume()
        // On each resume the lock state is refreshed before fingerprint listening starts.
        presenter.refreshLockState()
        presenter.startFingerprintListening(this)
    }

    override fun onPause() {
        // Listening stops before super.onPause, the reverse of the start in onResume.
        presenter.stopFingerprintListening()
        super.onPause()
    }

    override fun onDestroyView() {
        // Cleared before the views go away, so the presenter no longer has this fragment as its
        // callback.
        presenter.callback = null
        super.onDestroyView()
    }

    fun setHeader(text: String) {
        // Restores the saved colour first, so any red from showPinError is gone when the new text
        // appears.
        headerText?.setTextColor(headerColor)
        headerText?.text = text
    }

    fun setPinCircle1Resource(res: Int) {
        pinCircle1?.setImageResource(res)
    }

    fun setPinCircle2Resource(res: Int) {
        pinCircle2?.setImageResource(res)
    }

    fun setPinCircle3Resource(res: Int) {
        pinCircle3?.setImageResource(res)
    }

    fun setPinCircle4Resource(res: Int) {
        pinCircle4?.setImageResource(res)
    }

    /**
     * Sets all four dots back to the empty drawable. ResetPinClickListener calls this when the PIN
     * entry starts over.
     */
    fun resetPin() {
        setPinCircle1Resource(R.drawable.pin_circle_empty)
        setPinCircle2Resource(R.drawable.pin_circle_empty)
        setPinCircle3Resource(R.drawable.pin_circle_empty)
        setPinCircle4Resource(R.drawable.pin_circle_empty)
    }

    fun resetPinDelayed() {
        // Posted on the header view, so it runs on the UI thread after RESET_DELAY_MS (300 ms). If
        // the header is null, nothing is posted.
        headerText?.postDelayed({ resetPin() }, RESET_DELAY_MS)
    }

    fun showPinError() {
        // Only the colour changes, and the next setHeader restores the saved one.
        headerText?.setTextColor(resources.getColor(R.color.red_warning))
    }

    override fun onFingerprintSuccess() {
        // Does nothing while no PinCallback is attached.
        host?.onUnlocked()
    }

    override fun onFingerprintMessage(message: CharSequence) {
        hintText?.text = message
        // ClearTextTask runs after 5 × 300 = 1500 ms. Each message posts its own task.
        hintText?.postDelayed(ClearTextTask(this), RESET_DELAY_MS * 5)
    }

    companion object {
        private const val KEY_CHANGING_PIN = "changing_pin"
        private const val RESET_DELAY_MS = 300L

        /**
         * The only shown place that sets KEY_CHANGING_PIN. onCreate reads it back.
         */
        fun newInstance(changingPin: Boolean): PinFragment {
            val fragment = PinFragment()
            fragment.arguments = Bundle().apply { putBoolean(KEY_CHANGING_PIN, changingPin) }
            return fragment
        }

        /**
         * Reads the injected backendInteractor, so it throws if called before the fragment's
         * onCreate has run.
         */
        fun isSignedIn(fragment: PinFragment): Boolean = fragment.backendInteractor.isSignedIn
    }
}
