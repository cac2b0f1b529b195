/*
 * A fun interface, so a Kotlin lambda can serve as the listener.
 */
package ir.dorravo.attribution

fun interface OnAttributionChangeListener {
    fun onAttributionChanged(attributionData: AttributionData)
}
