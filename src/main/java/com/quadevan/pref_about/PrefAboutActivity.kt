/*
 * Shows the About screen: a toolbar with a back action, the app version and three tappable rows.
 * Each row gets a PrefAboutClickListener built with its own index, 0 to 2, and this activity.
 * openStoreListing, reached through onRateClicked, starts the market intent from intentFactory and
 * shows a toast when no app can handle it.
 */
package com.quadevan.pref_about

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import app.core.BaseActivity
import app.prefabout.PrefAboutCloseListener
import com.quadevan.R

class PrefAboutActivity : BaseActivity() {

    companion object {
        fun createIntent(context: Context) : Intent {
            return Intent(context, PrefAboutActivity::class.java)
        }
    }

    /**
     * Public entry point; the store lookup and its fallback live in openStoreListing.
     */
    public fun onRateClicked() {
        openStoreListing()
    }

    private fun openStoreListing() {
        try {
            startActivity(intentFactory.marketIntent())
        } catch (e: ActivityNotFoundException) {
            val msg = getString(R.string.error_gp_unavailable)
            showToast(msg)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pref_about)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_back)
        // PrefAboutCloseListener receives this activity to handle the back navigation.
        toolbar.setNavigationOnClickListener(PrefAboutCloseListener(this))

        val version = findViewById<TextView>(R.id.tv_version_subtitle)
        // versionName is substituted into the app_version string.
        version.text = resources.getString(R.string.app_version, appUtil.versionName)

        // Rate app
        findViewById<View>(R.id.tv_rate_app).setOnClickListener(unnamed.PrefAboutClickListener(0, this))

        // View license agreement
        findViewById<View>(R.id.tv_license_agreement).setOnClickListener(unnamed.PrefAboutClickListener(1, this))

        // View privacy policy
        findViewById<View>(R.id.tv_privacy_policy).setOnClickListener(unnamed.PrefAboutClickListener(2, this))
    }
}
