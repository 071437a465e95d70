package app.album.ui

/**
 * A row text paired with its start drawable resource id.
 */
class ToastMessage(val text: String, val iconRes: Int)
