/*
 * Prepares first-run data. It generates a data encryption key only when none is stored, then calls
 * ensureTrashAlbum and then createDefaultAlbum, in that order.
 */
package app.onboarding

import android.util.Log
import com.quadevan.onboarding.OnboardingActivity

class OnboardingInitTask(val activity: OnboardingActivity) : Runnable {
    override fun run() {
        val interactor = activity.dataInteractor

        // generating data encryption key (DEK)
        if (interactor.prefManager.getDataEncryptionKey() == null) {
            interactor.encryptor.generateDataKey()
            if (interactor.loggingEnabled) Log.d(interactor.tag, "Generated new DEK")
        }

        activity.dataInteractor.ensureTrashAlbum()

        activity.createDefaultAlbum()
    }
}
