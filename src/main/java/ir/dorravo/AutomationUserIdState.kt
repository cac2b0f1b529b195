/*
 * A plain two-constant enum; it carries no id value itself.
 */
package ir.dorravo

/**
 * Whether the server gave an automation user id (VALUED) or none is held (EMPTY).
 */
enum class AutomationUserIdState {
    EMPTY,
    VALUED,
}
