/*
 * Carries a non-success HTTP status together with the response body read as text.
 */
package com.alletia.vpn.core.network.httpclient.impl.exceptions

import io.ktor.http.HttpStatusCode

data class ApiException(
    val status: HttpStatusCode,
    val rawBody: String
) : Exception()
