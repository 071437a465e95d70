/*
 * Keeps the gallery activity in step with the pager. Each selected page updates the position
 * display, the current image id and the play button.
 */
package app.gallery

import androidx.viewpager.widget.ViewPager
import com.quadevan.gallery.GalleryActivity

class GalleryImagePageListener(private val activity: GalleryActivity, private val pages: List<String>) : ViewPager.OnPageChangeListener {
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    /**
     * pages must follow pager order, and any position past the end of the list throws
     * IndexOutOfBoundsException.
     */
    override fun onPageSelected(position: Int) {
        GalleryActivity.onImagePositionChanged(activity, position, pages.size)
        activity.currentImageId = pages[position]
        activity.updatePlayButton(pages[position])
    }

    override fun onPageScrollStateChanged(state: Int) {}
}
