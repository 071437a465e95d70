/*
 * Runs on global layout of the dialog's content view. Once the dialog holds the
 * design_bottom_sheet view, it expands the sheet fully, sets peek height to 0 and unregisters
 * itself.
 */
package app.album.ui

import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.quadevan.R

/**
 * Moves sheet to a fully expanded state.
 */
class ExpandSheetListener(
    private val sheet: AlbumsToMoveDialog
) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        val d: BottomSheetDialog = sheet.dialog as BottomSheetDialog
        val bottomSheet = d.findViewById<View>(R.id.design_bottom_sheet) as FrameLayout?
        if (bottomSheet != null) {
            val behavior: BottomSheetBehavior<FrameLayout> = BottomSheetBehavior.from(bottomSheet)
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
            // With peek height 0, a collapsed sheet leaves nothing visible, and the dialog's sheet
            // callback dismisses on collapse.
            behavior.peekHeight = 0
            bottomSheet.viewTreeObserver.removeOnGlobalLayoutListener(this)
        }
    }
}
