/*
 * Click handler that closes the trash screen by finishing its activity.
 */
package app.trash

internal class CloseTrashListener(
    private val activity: com.quadevan.trash.TrashActivity,
) : android.view.View.OnClickListener {
    override fun onClick(v: android.view.View?) {
        activity.finish()
    }
}
