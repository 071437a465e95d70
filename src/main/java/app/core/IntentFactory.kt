/*
 * Builds intents for the app's outward actions: viewing a URL, opening this package's store
 * listing through a market URI, and composing an email to the developer address. The feedback
 * subject and a body with the app version and a readable device name are percent-encoded into the
 * mailto URI rather than passed as extras.
 */
package app.core

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build

import com.quadevan.R

class IntentFactory(private val context: Context, private val appUtil: AppUtil) {

    /**
     * No component is set, so the system picks whichever app handles the link's scheme.
     */
    fun viewLinkIntent(link: String): Intent {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(link)

        return intent
    }

    fun marketIntent(): Intent {
        return Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.packageName))
    }

    @Suppress("DEPRECATION")
    fun feedbackIntent(): Intent {
        @Suppress("LocalVariableName") val LF = "\n"
        val body = StringBuilder("")
            .append(context.getString(R.string.feedback_app_version, appUtil.versionName))
            .append(',')
            .append(' ')
            .append(
                context.getString(
                    R.string.feedback_device,
                    Build.MANUFACTURER.let { manufacturer ->
                        Build.MODEL.let { model ->
                            when {
                                // Avoids repeating the maker when the model already includes it;
                                // otherwise the maker is prefixed and the first letter
                                // capitalised, e.g. maker "foo" and model "X1" give "Foo X1".
                                model.startsWith(manufacturer) -> model
                                manufacturer.equals("HTC", ignoreCase = true) -> "HTC $model"
                                else -> "$manufacturer $model".let { manModel ->
                                    manModel.substring(0, 1)
                                        .uppercase() + manModel.substring(1)
                                }
                            }
                        }
                    }
                )
            )
            .append(" $LF")
            .append(LF)
            .toString()

        val subject: String = context.getString(R.string.app_name)

        val link: String =
            context.getString(R.string.developer_email) + "?subject=" + Uri.encode(
                subject
            ) + "&body=" + Uri.encode(body)

        @Suppress("SpellCheckingInspection")
        val emailIntent = Intent(Intent.ACTION_SENDTO).apply {
            // ACTION_SENDTO with a mailto URI limits the choice of handlers to email apps.
            data = Uri.parse("mailto:$link")
        }

        return emailIntent
    }
}
