/*
 * Builds the rows of a dialog menu, each a text label with an icon beside it.
 */
package app.album.ui

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.quadevan.R

/**
 * Each row shows a ToastMessage's text, with its iconRes as the start drawable.
 */
class IconTextAdapter(context: Context,
                      val items: List<ToastMessage>)
    : ArrayAdapter<ToastMessage>(context, R.layout.item_text_image, R.id.tv_item_text, items) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // The base ArrayAdapter inflates or reuses the row and fills tv_item_text from the item's
        // toString. The next lines overwrite that text with the item's own text field.
        val view = super.getView(position, convertView, parent)
        val textView = view.findViewById<TextView>(R.id.tv_item_text)

        textView.text = items[position].text
        // The zeros leave the top, right and bottom empty, so the icon sits on the left side only.
        textView.setCompoundDrawablesWithIntrinsicBounds(items[position].iconRes, 0, 0, 0)
        textView.compoundDrawablePadding = context.resources.getDimensionPixelSize(R.dimen.standard_padding)
        return view
    }
}
