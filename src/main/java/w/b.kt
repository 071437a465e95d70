package w

/**
 * Version triple whose components (each 0..255) are packed into one int
 * as `(c << 16) + (d << 8) + e_2`; ordering and equality use the packed value.
 */
class b(
    val c: Int,
    val d: Int,
    val e_2: Int,
) : Comparable<b> {
    val b: Int

    init {
        if (c < 0 || 255 < c || d < 0 || 255 < d || e_2 < 0 || 255 < e_2) {
            throw IllegalArgumentException(
                "Version components are out of range: $c.$d.$e_2"
            )
        }
        // Example: 1.3.61 packs to 65536 + 768 + 61 = 66365.
        b = (c shl 16) + (d shl 8) + e_2
    }

    /**
     * The subtraction cannot overflow, because packed values stay within 0..16777215.
     */
    override fun compareTo(other: b): Int = this.b - other.b

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        val b = other as? b ?: return false
        return this.b == b.b
    }

    /**
     * Each triple packs to its own value, so equal versions share a hash.
     */
    override fun hashCode(): Int = b

    override fun toString(): String =
        "$c.$d.$e_2"

    companion object {
        @JvmField
        val f: b = b(1, 3, 61)
    }
}
