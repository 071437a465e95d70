package com.quadevan

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

// Steps the screen tests share: running the main looper, starting a screen, the PIN pad, waiting.

/** Runs the main looper with its clock moved on a second, so that delayed posts run too. */
fun idleSecond() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

/** Starts the screen that [intent] names, which must be [type], and lets it settle. */
fun <T : Activity> start(type: Class<T>, intent: Intent?): T {
    assertEquals(type.name, intent!!.component!!.className)
    return Robolectric.buildActivity(type, intent).setup().get().also { idleSecond() }
}

/** Taps [pin] on the PIN pad that [activity] shows. */
fun type(activity: Activity, pin: String) {
    pin.forEach { activity.findViewById<View>(activity.resources.getIdentifier("btn_pin_$it", "id", activity.packageName)).performClick() }
    idleSecond()
}

/** Forgets the snackbar that an earlier test left showing: its manager is static and would queue ours behind it. */
fun forgetSnackbars() = Class.forName("com.google.android.material.snackbar.SnackbarManager")
    .getDeclaredField("snackbarManager").apply { isAccessible = true }.set(null, null)

/** Polls [condition], running [idle] between tries, until it holds; fails after [timeoutMs]. */
fun waitFor(
    what: String = "a condition",
    timeoutMs: Long = 10_000,
    idle: () -> Unit = { shadowOf(Looper.getMainLooper()).idle() },
    condition: () -> Boolean
) {
    val end = System.currentTimeMillis() + timeoutMs
    while (!condition()) {
        assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
        Thread.sleep(20)
        idle()
    }
}
