package app.album.ui

/**
 * Model for selectable grid items.
 */
internal class SelectableItem(
    val id: String,
    var isSelected: Boolean
)
