package ir.dorravo.network

import ir.dorravo.internal.MetrixMoshi
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

/**
 * Talks to the server at the address in the system property [SERVER_URL_PROPERTY], by default
 * the stand-in server on loopback ([DEFAULT_SERVER_URL]). The address is read at the first call.
 */
internal class NetworkCourier(private val moshi: MetrixMoshi) {
    val api: ServerApi by lazy {
        Retrofit.Builder()
            .baseUrl(System.getProperty(SERVER_URL_PROPERTY, DEFAULT_SERVER_URL))
            .addConverterFactory(MoshiConverterFactory.create(moshi.moshi))
            .build()
            .create(ServerApi::class.java)
    }

    companion object {
        const val SERVER_URL_PROPERTY = "dorravo.server.url"
        const val DEFAULT_SERVER_URL = "http://127.0.0.1:8765/"
    }
}
