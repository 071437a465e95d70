/*
 * Turns a Throwable into a localized, user-facing message taken from string resources. A Firestore
 * permission-denied error is checked first, then a fixed set of exception types is matched, and
 * any other input, including null, gets the general error text.
 */
package app.vault

import android.content.Context
import app.data.model.EmailNotVerifiedException
import com.google.firebase.FirebaseNetworkException
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException
import com.google.firebase.firestore.FirebaseFirestoreException
import com.quadevan.R

class ErrorMessageMapper(private val context: Context) {

    fun toErrorMessage(e: Throwable?): String = if (e != null) {
        // Searches the message text for "PERMISSION_DENIED"; a null message gives -1, so the
        // result is false.
        val permissionDenied = (e.message?.indexOf("PERMISSION_DENIED") ?: -1) >= 0
        // The substring only counts for FirebaseFirestoreException. For example, a network
        // exception whose message contains that text still falls through to the when block.
        if (e is FirebaseFirestoreException && permissionDenied) {
            context.getString(R.string.error_firestore_permission_denied)
        } else when (e) {
            is EmailNotVerifiedException ->
                context.getString(R.string.error_email_not_verified)
            is FirebaseAuthInvalidCredentialsException ->
                context.getString(R.string.error_invalid_password)
            is FirebaseNetworkException ->
                context.getString(R.string.error_no_internet)
            else ->
                context.getString(R.string.error_general)
        }

    } else {
        // A null Throwable gets the same general text as an unrecognized one.
        context.getString(R.string.error_general)
    }
}
