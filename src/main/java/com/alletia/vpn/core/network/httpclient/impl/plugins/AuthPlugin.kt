/*
 * Ktor client plugin that adds a bearer access token to each request through an HttpSend
 * interceptor. On a 401 or 403 response it refreshes the tokens once and resends the same request
 * with the new token. If the refresh yields no tokens, it logs the session out and returns the
 * original failed call. The config's lateinit fields are read once, at install.
 */
package com.alletia.vpn.core.network.httpclient.impl.plugins

import co.touchlab.kermit.Logger
import io.ktor.client.plugins.HttpSend
import io.ktor.client.plugins.api.ClientPlugin
import io.ktor.client.plugins.api.createClientPlugin
import io.ktor.client.plugins.plugin
import io.ktor.http.HttpStatusCode

private const val TAG = "AuthPlugin"

val AuthSessionPlugin: ClientPlugin<AuthSessionPluginConfig> = createClientPlugin(
    name = "AuthSessionPlugin",
    createConfiguration = ::AuthSessionPluginConfig
) {
    // If any of these config fields was never assigned, reading it here throws, so the plugin
    // fails at install.
    val tokenProvider = pluginConfig.tokenProvider
    val tokenRefresher = pluginConfig.tokenRefresher
    val authSessionController = pluginConfig.sessionController
    val logger = Logger.withTag(TAG)

    client.plugin(HttpSend).intercept { request ->
        val tokens = tokenProvider.getTokens()
        request.headers.set("Authorization", "Bearer ${tokens.accessToken}")

        val originalCall = execute(request)
        val status = originalCall.response.status
        // Only 401/403 responses trigger a token refresh
        when (status) {
            HttpStatusCode.Forbidden, HttpStatusCode.Unauthorized -> {}
            else -> return@intercept originalCall
        }

        logger.i {
            "$status for ${request.url}, refreshing tokens"
        }

        val refreshResult = tokenRefresher.refreshTokens()
        val newTokens = refreshResult.getOrNull()
        if (newTokens != null) {
            logger.i { "Tokens refreshed, retrying ${request.url}" }
            // set replaces the old header on the same builder, so it is not duplicated. Only one
            // retry is made: a second 401 comes back as the result.
            request.headers.set("Authorization", "Bearer ${newTokens.accessToken}")
            execute(request)
        } else {
            val cause = refreshResult.exceptionOrNull()
            logger.e(cause) {
                "Token refresh failed for ${request.url}, refreshTokenExpired=${tokenRefresher.isRefreshTokenExpired()}"
            }
            authSessionController.logOut()
            logger.i { "Session cleared after failed refresh" }
            // Callers get the original 401/403 response rather than an exception.
            originalCall
        }
    }
}
