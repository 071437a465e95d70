/*
 * Click listener that finishes the main preferences activity, closing it.
 */
package app.prefmain

import android.view.View
import com.quadevan.pref_main.PrefMainActivity

class PrefMainCloseListener(val activity: PrefMainActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        activity.finish()
    }
}
