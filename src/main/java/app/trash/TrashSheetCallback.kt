package app.trash

/** `BottomSheetBehavior.BottomSheetCallback` — puts the sheet back to expanded as soon as it starts being dragged. */
internal class TrashSheetCallback(
    private val activity: com.quadevan.trash.TrashActivity,
) : com.google.android.material.bottomsheet.BottomSheetBehavior.BottomSheetCallback() {
    override fun onStateChanged(view: android.view.View, newState: Int) {
        // A drag cannot collapse or hide the sheet.
        if (newState == com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_DRAGGING) {
            activity.bottomSheetBehavior?.state = com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_EXPANDED
        }
    }
    override fun onSlide(sheet: android.view.View, slideOffset: Float) {}
}
