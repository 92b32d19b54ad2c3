/*
 * Describes the inventory server as a Retrofit suspend interface, so each call must run inside a
 * coroutine, and App gets the implementation from RetrofitMercuryApiProxyHandler built with
 * SettingsDao. The endpoints fall into reference lists (scancod, sklad, tovar, grouptovar, edizm),
 * gen_id endpoints returning FieldKey lists, and header and body calls for prihod, rashod and
 * revision. Headers are fetched by a key under header/sklad and bodies by a key under body. Calls
 * declared without a return type only send data and finish when the server answers, and Retrofit
 * throws HttpException on any non-2xx status.
 */
package ru.melsaro.mterm.api

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

import ru.melsaro.mterm.api.data.CodPrih
import ru.melsaro.mterm.api.data.EdIzm
import ru.melsaro.mterm.api.data.FieldKey
import ru.melsaro.mterm.api.data.GroupTovar
import ru.melsaro.mterm.api.data.NewPrihodBody
import ru.melsaro.mterm.api.data.NewRashodBody
import ru.melsaro.mterm.api.data.NewTovar
import ru.melsaro.mterm.api.data.Price
import ru.melsaro.mterm.api.data.PrihodBody
import ru.melsaro.mterm.api.data.PrihodHeader
import ru.melsaro.mterm.api.data.RashodBody
import ru.melsaro.mterm.api.data.RashodHeader
import ru.melsaro.mterm.api.data.RevisionBody
import ru.melsaro.mterm.api.data.RevisionHeader
import ru.melsaro.mterm.api.data.Scancod
import ru.melsaro.mterm.api.data.Sklad
import ru.melsaro.mterm.api.data.SkladWithFirm
import ru.melsaro.mterm.api.data.Tovar

interface MercuryApi {
    companion object {
        /**
         * Pattern for zero-padded year-month-day date strings.
         */
        const val DATE_FORMAT = "yyyy-MM-dd"
    }

    @GET("scancod")
    suspend fun getScancod(): List<Scancod>

    @GET("sklad_with_firm")
    suspend fun getSkladWithFirm(): List<SkladWithFirm>

    @GET("sklad")
    suspend fun getSklad(): List<Sklad>

    @GET("tovar_gen_id")
    suspend fun getTovarGenId(): List<FieldKey>

    @POST("tovar")
    suspend fun postTovar(@Body newTovars: List<NewTovar>)

    @GET("tovar")
    suspend fun getTovar(): List<Tovar>

    @GET("grouptovar")
    suspend fun getGroupTovar(): List<GroupTovar>

    @GET("edizm")
    suspend fun getEdIzm(): List<EdIzm>

    @GET("prihod/cod_prih")
    suspend fun getPrihodCodPrih(): List<CodPrih>

    @GET("prihod/header_gen_id")
    suspend fun getPrihodHeaderGenId(): List<FieldKey>

    /**
     * The Int fills the FIELD_KEY placeholder, so fieldKey 7 requests prihod/header/sklad/7
     * relative to the base URL.
     */
    @GET("prihod/header/sklad/{FIELD_KEY}")
    suspend fun getPrihodHeaderBySklad(@Path("FIELD_KEY") fieldKey: Int): List<PrihodHeader>

    @POST("prihod/header")
    suspend fun postPrihodHeader(@Body headers: List<PrihodHeader>)

    /**
     * Same path as postPrihodHeader; only the HTTP method differs.
     */
    @PUT("prihod/header")
    suspend fun putPrihodHeader(@Body headers: List<PrihodHeader>)

    @GET("prihod/body/{FIELD_KEY}")
    suspend fun getPrihodBodyByKey(@Path("FIELD_KEY") fieldKey: Int): List<PrihodBody>

    @PUT("prihod/bodys")
    suspend fun putPrihodBodys(@Body bodyList: List<PrihodBody>)

    /**
     * Shares the prihod/bodys PUT with putPrihodBodys but sends NewPrihodBody items and parses the
     * reply as PrihodBody, while putPrihodBodys reads no reply.
     */
    @PUT("prihod/bodys")
    suspend fun putNewPrihodBodys(@Body bodyList: List<NewPrihodBody>): List<PrihodBody>

    /**
     * Reads rashod/cod_rash yet parses the reply into CodPrih, the same type as the prihod codes.
     */
    @GET("rashod/cod_rash")
    suspend fun getRashodCodPrih(): List<CodPrih>

    @GET("rashod/header_gen_id")
    suspend fun getRashodHeaderGenId(): List<FieldKey>

    @GET("rashod/header/sklad/{FIELD_KEY}")
    suspend fun getRashodHeaderBySklad(@Path("FIELD_KEY") fieldKey: Int): List<RashodHeader>

    @POST("rashod/header")
    suspend fun postRashodHeader(@Body headers: List<RashodHeader>)

    @PUT("rashod/header")
    suspend fun putRashodHeader(@Body headers: List<RashodHeader>)

    @GET("rashod/body/{FIELD_KEY}")
    suspend fun getRashodBodyByKey(@Path("FIELD_KEY") fieldKey: Int): List<RashodBody>

    @PUT("rashod/bodys")
    suspend fun putRashodBodys(@Body bodyList: List<RashodBody>)

    /**
     * Same pairing as the prihod bodys calls: NewRashodBody items go in and a RashodBody list
     * comes back.
     */
    @PUT("rashod/bodys")
    suspend fun putNewRashodBodys(@Body bodyList: List<NewRashodBody>): List<RashodBody>

    @GET("revision/header/sklad/{FIELD_KEY}")
    suspend fun getRevisionHeaderBySklad(@Path("FIELD_KEY") fieldKey: Int): List<RevisionHeader>

    @GET("revision/body/{FIELD_KEY}")
    suspend fun getRevisionBodyByKey(@Path("FIELD_KEY") fieldKey: Int): List<RevisionBody>

    /**
     * Revision has only read and body-update calls; nothing here creates or changes its headers.
     */
    @PUT("revision/bodys")
    suspend fun putRevisionBodys(@Body bodyList: List<RevisionBody>)

    /**
     * Returns a list even though the path names a single ID.
     */
    @GET("price/{ID}")
    suspend fun getPrice(@Path("ID") id: Int): List<Price>

}
