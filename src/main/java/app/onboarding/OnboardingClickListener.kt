package app.onboarding

import android.view.View
import com.quadevan.onboarding.OnboardingActivity

class OnboardingClickListener(val activity: OnboardingActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        // Delegates to the activity; this listener holds no state.
        activity.launchLockScreen()
    }
}
