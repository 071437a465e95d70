package com.quadevan

import app.vault.VaultPreferences
import com.quadevan.lock_screen.LockScreenActivity
import com.google.firebase.FirebaseApp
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
 * onboarding and an installed vault (a stored PIN hash) to the lock screen.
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
}
