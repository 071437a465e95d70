/*
 * Holds the container, image, selection checkmark and video icon views of one album grid cell,
 * looked up by id once when the holder is built so later binding can reuse them without searching
 * again.
 */
package app.album.ui

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.quadevan.R

/**
 * ViewHolder for a grid cell in the ImageAlbum.
 */
class AlbumViewHolder(
itemView: View) : RecyclerView.ViewHolder(itemView) {
    val imageContainer: FrameLayout = itemView.findViewById(R.id.image_container)
    var imageView: ImageView = itemView.findViewById(R.id.iv_image)
    var selectionCheckmark: ImageView = itemView.findViewById(R.id.iv_selection_checkmark)
    var videoIcon: ImageView = itemView.findViewById(R.id.iv_video_item)
}
