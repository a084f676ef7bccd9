/*
 * Adds a JSON Accept header and a bearer token from TokenStore to each request, and reports every
 * 401 response to SessionEvents.
 */
package kz.dorratia.driver.data

import javax.inject.Inject
import javax.inject.Singleton

import okhttp3.Interceptor
import okhttp3.Response

/** Проставляет Accept и Authorization: Bearer <token>, при 401 сообщает в [SessionEvents]. */
@Singleton
class AuthInterceptor @Inject constructor(
    private val tokenStore: TokenStore,
    private val sessionEvents: SessionEvents,
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val builder = chain.request().newBuilder().header("Accept", "application/json")
        // With no stored token, the request goes out without an Authorization header.
        tokenStore.currentToken()?.let { builder.header("Authorization", "Bearer $it") }
        val response = chain.proceed(builder.build())
        // The 401 response is still returned unchanged, so the caller handles it as well.
        if (response.code == 401) sessionEvents.notifyUnauthorized()
        return response
    }
}
