/*
 * A one-method callback; the analytics and attribution listener interfaces extend it.
 */
package ir.dorravo

interface UserIdListener {
    fun onUserIdReceived(userId: String)
}
