package ir.dorravo.network

import ir.dorravo.IdentificationModel
import ir.dorravo.attribution.AttributionData
import ir.dorravo.internal.messaging.Parcel
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The server's endpoints that the SDK calls.
 */
internal interface ServerApi {
    @POST("identification")
    fun captureUserId(@Body payload: IdentificationModel): Call<UserIdResponse>

    @POST("parcels")
    fun sendParcel(@Body parcel: Parcel): Call<Unit>

    @GET("attribution")
    fun getAttributionData(@Query("userId") userId: String): Call<AttributionData>
}
