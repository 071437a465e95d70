package w

object d_2 {
    /**
     * It is equal only to itself, yet prints the same text as kotlin.Unit.
     */
    override fun toString() = "kotlin.Unit"
}
