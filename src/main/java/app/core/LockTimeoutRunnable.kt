/*
 * Sleeps for the configured lock delay in seconds, then sets the activity's lock flag; an
 * interrupt ends it without setting the flag.
 */
package app.core

class LockTimeoutRunnable(private val activity: BaseActivity) : Runnable {
    override fun run() {
        try {
            Thread.sleep(activity.prefManager.getLockScreenDelay() * 1000L)
            activity.setShouldShowLockScreen(true)
        } catch (e: InterruptedException) {
            // do nothing
        }
    }
}
