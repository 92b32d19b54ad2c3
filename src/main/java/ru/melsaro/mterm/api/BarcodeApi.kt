/*
 * Retrofit call looking up a barcode and returning the raw response String.
 */
package ru.melsaro.mterm.api

import retrofit2.http.GET
import retrofit2.http.Query

interface BarcodeApi {

    @GET("get_scan_simple.php")
    suspend fun getScanSimple(@Query("scancod") barcode: String): String
}
