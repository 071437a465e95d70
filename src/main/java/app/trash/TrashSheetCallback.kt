package app.trash

/** `BottomSheetBehavior.BottomSheetCallback` — puts the sheet back to expanded as soon as it starts being dragged. */
internal class TrashSheetCallback(
    private val activity: com.quadevan.trash.TrashActivity,
) : com.google.android.material.bottomsheet.BottomSheetBehavior.BottomSheetCallback() {
    override fun onStateChanged(view: android.view.View, newState: Int) {
        // 1 is STATE_DRAGGING and 3 is STATE_EXPANDED, so a drag cannot collapse or hide the
        // sheet.
        if (newState == 1) {
            val sheetBehavior = activity.bottomSheetBehavior
            sheetBehavior?.state = 3
        }
    }
    override fun onSlide(sheet: android.view.View, slideOffset: Float) {}
}
