/*
 * Holds one item_album row's views, found by id once when the holder is created, so each bind
 * reuses them. AlbumAdapter fills the texts, puts the cover into lastImage and attaches click
 * handlers to container and menuButton.
 */
package app.albumlist

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quadevan.R

class AlbumViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val container: RelativeLayout = itemView.findViewById(R.id.album_item_container)
    val albumName: TextView = itemView.findViewById(R.id.tv_album_name)
    val albumInfo: TextView = itemView.findViewById(R.id.tv_album_info)
    var lastImage: ImageView = itemView.findViewById(R.id.iv_last_image)
    var menuButton: ImageView = itemView.findViewById(R.id.iv_album_menu)
}
