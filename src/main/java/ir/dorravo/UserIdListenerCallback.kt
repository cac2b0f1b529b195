/*
 * Reads provider.userId when invoked, not when built, so the listener gets the id held at that
 * moment.
 */
package ir.dorravo

/**
 * Gives the listener the user id once it is captured.
 */
internal class UserIdListenerCallback(
    private val listener: UserIdListener,
    private val provider: UserIdProvider,
) : () -> Unit {
    override fun invoke() = listener.onUserIdReceived(provider.userId)
}
