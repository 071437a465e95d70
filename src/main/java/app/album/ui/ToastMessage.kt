package app.album.ui

/**
 * A message text paired with its display duration.
 */
class ToastMessage(val text: String, val duration: Int)
