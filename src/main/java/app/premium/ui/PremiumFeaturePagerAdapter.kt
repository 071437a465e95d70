/*
 * Pages through a list of premium feature entries, where each page inflates one item layout and
 * fills its icon, title and description from one entry. The inflated view itself serves as the
 * page key, so isViewFromObject compares it by equality and destroyItem removes it from the
 * container. The page count always equals the list size.
 */
package app.premium.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import app.cymelor.DialogInfo
import com.quadevan.R

class PremiumFeaturePagerAdapter(
    private val context: Context,
    private val data: List<DialogInfo>
) : PagerAdapter() {
    override fun getCount() = data.size
    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // Destructures the entry's first three components by position: icon resource, title and
        // description. The position must lie in 0 until data.size.
        val (iconRes, title, description) = data[position]
        val view = LayoutInflater.from(context).inflate(R.layout.premium_feature_item, container, false)

        val ivIcon = view.findViewById<ImageView>(R.id.premium_feature_image)
        ivIcon.setImageResource(iconRes)

        val tvTitle = view.findViewById<TextView>(R.id.premium_feature_title)
        tvTitle.setText(title)

        val tvDescription = view.findViewById<TextView>(R.id.premium_feature_description)
        tvDescription.setText(description)

        container.addView(view, 0)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }
}
