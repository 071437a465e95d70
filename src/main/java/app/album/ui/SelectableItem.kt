package app.album.ui

/**
 * Model for selectable grid items.
 */
class SelectableItem(
    val key: String,
    var selected: Boolean

)
