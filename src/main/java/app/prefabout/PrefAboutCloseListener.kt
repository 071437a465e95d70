/*
 * Click listener that just finishes the about-preferences activity, closing that screen.
 */
package app.prefabout

import android.view.View
import com.quadevan.pref_about.PrefAboutActivity

class PrefAboutCloseListener(val activity: PrefAboutActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        activity.finish()
    }
}
