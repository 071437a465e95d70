package app.trash

/** `ViewTreeObserver.OnGlobalLayoutListener` — fires once the container has measured. */
internal class TrashLayoutListener(
    private val activity: com.quadevan.trash.TrashActivity,
) : android.view.ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        val container = activity.container
        if (container != null) {
            val viewTreeObserver = container.viewTreeObserver
            // Unregistered so onSelectionCleared runs once; a null container leaves it registered
            // to fire again.
            viewTreeObserver?.removeOnGlobalLayoutListener(this)
        }
        activity.onSelectionCleared()
    }
}
