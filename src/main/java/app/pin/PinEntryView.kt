/*
 * Marker type for the PIN view; it adds nothing beyond FingerprintView.
 */
package app.pin

import app.security.FingerprintView

interface PinEntryView : FingerprintView {
}
