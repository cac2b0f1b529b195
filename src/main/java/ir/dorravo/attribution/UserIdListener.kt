package ir.dorravo.attribution

/**
 * The attribution side's user id listener.
 */
interface UserIdListener : ir.dorravo.UserIdListener
