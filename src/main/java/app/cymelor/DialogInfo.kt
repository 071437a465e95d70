package app.cymelor

/** A resource id together with a title and a description. */
data class DialogInfo(
    val iconRes: Int,
    val title: String,
    val description: String,
)
