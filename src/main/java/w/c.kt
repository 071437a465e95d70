package w

import java.io.Serializable

/** Generic 2-tuple. */
class c<A, B>(
        val b: A,
        val c: B
) : Serializable {

    override fun toString(): String = "($b, $c)"

    override fun equals(other: Any?): Boolean {
        return this === other ||
                other is c<*, *> && b == other.b && c == other.c
    }

    override fun hashCode(): Int {
        // The hash is 31 * hash(b) + hash(c), with a null part counting as 0; two nulls give 0.
        val hash0 = (b?.hashCode() ?: 0) * 31
        val hash1 = c?.hashCode() ?: 0
        return hash0 + hash1
    }
}
