/*
 * Shared no-op click listener: clicks on it leave all state unchanged.
 */
package app.account.ui

import android.view.View

object EmptyClickListener : View.OnClickListener {

    override fun onClick(view: View?) {}
}
