package com.quadevan

import app.vault.VaultPreferences
import com.google.firebase.FirebaseApp
import com.quadevan.album_list.AlbumListActivity
import com.quadevan.lock_screen.LockScreenActivity
import com.quadevan.onboarding.OnboardingActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * App start: the launcher SplashActivity, run in the real VaultApp, sends a fresh install to
 * onboarding and an installed vault (a stored PIN hash) to the lock screen. Leaving a screen and
 * coming back after the lock delay shows the lock screen again.
 */
@RunWith(RobolectricTestRunner::class)
class StartTest {

    // FirebaseApp keeps its instances in a static map that outlives each test's VaultApp.
    @After
    fun tearDown() = FirebaseApp.clearInstancesForTest()

    private fun nextScreen(): String? {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        return shadowOf(splash).nextStartedActivity?.component?.className
    }

    @Test
    fun freshInstallOpensOnboarding() {
        assertEquals(OnboardingActivity::class.java.name, nextScreen())
    }

    @Test
    fun storedPinOpensLockScreen() {
        VaultPreferences(RuntimeEnvironment.getApplication()).setPinHash("stored-hash")
        assertEquals(LockScreenActivity::class.java.name, nextScreen())
    }

    @Test
    fun returningAfterTheLockDelayShowsLockScreen() {
        val prefs = VaultPreferences(RuntimeEnvironment.getApplication())
        prefs.setPinHash("stored-hash") // the lock delay is 0 s by default
        val albums = Robolectric.buildActivity(AlbumListActivity::class.java).setup()
        while (shadowOf(albums.get()).nextStartedActivity != null) Unit
        albums.pause().stop()
        // The lock timer runs on its own thread.
        val end = System.currentTimeMillis() + 5000
        while (!prefs.prefs.getBoolean("should_show_lock_screen", false) && System.currentTimeMillis() < end) Thread.sleep(20)
        albums.start().resume()
        assertEquals(LockScreenActivity::class.java.name, shadowOf(albums.get()).nextStartedActivity?.component?.className)
    }
}
