package ir.dorravo.analytics

/**
 * The analytics side's user id listener.
 */
interface UserIdListener : ir.dorravo.UserIdListener
