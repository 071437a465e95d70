/*
 * Pads album rows in the RecyclerView. The item offsets get horizontalSpacing on the left and
 * right and verticalSpacing on the top and bottom, set in one Rect.set call.
 */
package app.albumlist

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class AlbumItemSpacingDecoration(
    private val verticalSpacing: Int,
    private val horizontalSpacing: Int
) :
    RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val position = parent.getChildAdapterPosition(view)
        if (position != parent.adapter!!.itemCount) {
            outRect[horizontalSpacing, verticalSpacing, horizontalSpacing] = verticalSpacing
        }
    }
}
