/*
 * A Throwable that keeps its text in its own field rather than in the standard Throwable message.
 */
package app.data.model

class HumanReadableException(val humanReadableMessage: String) : Throwable()
