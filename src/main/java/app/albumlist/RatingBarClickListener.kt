/*
 * On click, passes the rating bar's current rating, a float, to AlbumListActivity.handleRating.
 */
package app.albumlist

import android.view.View
import android.widget.RatingBar
import com.quadevan.album_list.AlbumListActivity

class RatingBarClickListener(
    private val activity: AlbumListActivity,
    private val ratingBar: RatingBar
) : View.OnClickListener {
    override fun onClick(v: View) {
        activity.handleRating(ratingBar.rating)
    }
}
