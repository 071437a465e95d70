package app.gallery

import androidx.viewpager.widget.ViewPager
import com.quadevan.gallery.GalleryActivity
import java.io.File

class GalleryVideoPageListener(private val activity: GalleryActivity, private val files: List<File>) : ViewPager.OnPageChangeListener {
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    /**
     * files must follow pager order. The selected file sets the subtitle and becomes
     * currentIntruderPhoto. A shorter list throws.
     */
    override fun onPageSelected(position: Int) {
        GalleryActivity.onImagePositionChanged(activity, position, files.size)
        activity.setSubtitleFromFileName(files[position])
        activity.currentIntruderPhoto = files[position]
    }

    override fun onPageScrollStateChanged(state: Int) {}
}
