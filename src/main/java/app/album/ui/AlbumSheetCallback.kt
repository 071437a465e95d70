package app.album.ui

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.quadevan.album.AlbumActivity

/**
 * Holds the sheet open; sliding progress is ignored.
 */
class AlbumSheetCallback(val activity: AlbumActivity) : BottomSheetBehavior.BottomSheetCallback() {

    override fun onSlide(bottomSheet: View, slideOffset: Float) {}

    override fun onStateChanged(bottomSheet: View, newState: Int) {
        // Keeps the sheet expanded as soon as the user starts dragging it
        if (newState == BottomSheetBehavior.STATE_DRAGGING) {
            // Does nothing while bottomSheetBehavior is null.
            activity.bottomSheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }
}
