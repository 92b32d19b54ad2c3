package ru.melsaro.mterm.api

import java.lang.reflect.InvocationHandler
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.lang.reflect.Proxy
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

import kotlinx.serialization.json.Json

import okhttp3.HttpUrl
import okhttp3.MediaType

import retrofit2.Retrofit
import retrofit2.converter.kotlinx.serialization.asConverterFactory

import ru.melsaro.mterm.common.errors.ApiNotConfiguredException
import ru.melsaro.mterm.dao.SettingsDao

/**
 * Hands out a MercuryApi whose every call goes to the server address and port that SettingsDao
 * holds when the call is made, so saved settings take effect without a restart. The Retrofit
 * instance is built again only when the address or port has changed. An address that gives no
 * usable URL makes the call throw ApiNotConfiguredException.
 */
class RetrofitMercuryApiProxyHandler(private val settingsDao: SettingsDao) : InvocationHandler {

    /**
     * The base URL and the Retrofit MercuryApi built for it, replaced together.
     */
    @Volatile
    private var cachedApi: Pair<HttpUrl, MercuryApi>? = null

    fun create(): MercuryApi = Proxy.newProxyInstance(
        MercuryApi::class.java.classLoader, arrayOf(MercuryApi::class.java), this
    ) as MercuryApi

    override fun invoke(proxy: Any, method: Method, args: Array<out Any?>?): Any? {
        val arguments = args ?: emptyArray()
        // toString, equals and hashCode of the proxy itself
        if (method.declaringClass == Any::class.java) return method.invoke(this, *arguments)

        // Every MercuryApi method is a suspend function, so its last argument is the caller's
        // Continuation. The call runs as a coroutine on it: settings are read, then the same
        // method is invoked on the Retrofit instance with this coroutine's Continuation.
        @Suppress("UNCHECKED_CAST")
        val continuation = arguments.last() as Continuation<Any?>
        val call: suspend () -> Any? = {
            val mercuryApi = getMercuryApi()
            suspendCoroutineUninterceptedOrReturn { callContinuation ->
                val callArguments = arguments.dropLast(1) + callContinuation
                try {
                    method.invoke(mercuryApi, *callArguments.toTypedArray())
                } catch (e: InvocationTargetException) {
                    throw e.targetException
                }
            }
        }
        return call.startCoroutineUninterceptedOrReturn(continuation)
    }

    private suspend fun getMercuryApi(): MercuryApi {
        val hostData = settingsDao.getHostSettings()
        // For example, "http://192.168.0.10" and 35331 give "http://192.168.0.10:35331/".
        val baseUrl = try {
            HttpUrl.parse(hostData.address)?.newBuilder()?.port(hostData.port)?.build()
        } catch (e: IllegalArgumentException) {
            null
        } ?: throw ApiNotConfiguredException()

        cachedApi?.let { (cachedBaseUrl, mercuryApi) ->
            if (cachedBaseUrl == baseUrl) return mercuryApi
        }
        val mercuryApi = Retrofit.Builder().baseUrl(baseUrl)
            .addConverterFactory(json.asConverterFactory(MediaType.get("application/json")))
            .build()
            .create(MercuryApi::class.java)
        cachedApi = Pair(baseUrl, mercuryApi)
        return mercuryApi
    }

    companion object {
        /**
         * Keys the api/data classes do not declare are skipped when reading.
         */
        private val json = Json { ignoreUnknownKeys = true }
    }
}
