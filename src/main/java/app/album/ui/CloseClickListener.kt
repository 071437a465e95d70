/*
 * Click handler that closes the album screen by finishing its activity.
 */
package app.album.ui

import android.view.View
import com.quadevan.album.AlbumActivity

class CloseClickListener(val activity: AlbumActivity) : View.OnClickListener {

    override fun onClick(v: View?) {
        activity.finish()
    }
}
