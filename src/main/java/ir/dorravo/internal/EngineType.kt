/*
 * Each constant is paired with a lowercase snake_case flavor string.
 */
package ir.dorravo.internal

/**
 * The platforms an app using the SDK can be built with, each with its flavor name.
 */
enum class EngineType(val flavor: String) {
    ANDROID("android"),
    FLUTTER("flutter"),
    REACT_NATIVE("react_native"),
    UNITY("unity"),
}
