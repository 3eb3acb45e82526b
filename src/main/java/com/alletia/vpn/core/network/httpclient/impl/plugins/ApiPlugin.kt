/*
 * Installs a response validator that turns every non-2xx response into an ApiException holding the
 * status and body text, so callers receive such failures as thrown exceptions rather than as
 * responses.
 */
package com.alletia.vpn.core.network.httpclient.impl.plugins

import com.alletia.vpn.core.network.httpclient.impl.exceptions.ApiException
import io.ktor.client.HttpClientConfig
import io.ktor.client.plugins.HttpResponseValidator
import io.ktor.client.statement.bodyAsText
import io.ktor.http.isSuccess

fun HttpClientConfig<*>.apiPlugin() {

    HttpResponseValidator {
        validateResponse { response ->
            val status = response.status

            if (!status.isSuccess()) {
                val errorBody = response.bodyAsText()

                throw ApiException(status, errorBody)
            }
        }
    }
}
