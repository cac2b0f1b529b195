package ir.dorravo.utils.common

import ir.dorravo.internal.log.Mlog
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

/**
 * Sends the request in the background. A successful answer's body goes to [successCallback];
 * a failed request, an error status or an empty body goes to [failureCallback].
 */
fun <T> Call<T>.callBy(
    successCallback: (T) -> Unit,
    failureCallback: (Throwable) -> Unit = { Mlog.error("Network", "Request failed", "Error" to it) },
) {
    enqueue(object : Callback<T> {
        override fun onResponse(call: Call<T>, response: Response<T>) {
            val body = response.body()
            when {
                !response.isSuccessful -> failureCallback(HttpException(response))
                body == null -> failureCallback(IllegalStateException("Empty response body"))
                else -> successCallback(body)
            }
        }

        override fun onFailure(call: Call<T>, t: Throwable) = failureCallback(t)
    })
}
