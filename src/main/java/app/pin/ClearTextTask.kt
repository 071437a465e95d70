/*
 * Empties the fragment's hint text, or does nothing when the hint view is null.
 */
package app.pin

class ClearTextTask(val target: PinFragment) : Runnable {
    override fun run() {
        val ht = target.hintText
        if (ht != null) {
            ht.text = null
        }
    }
}
