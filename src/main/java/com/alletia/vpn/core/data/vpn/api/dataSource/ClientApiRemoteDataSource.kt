/*
 * Wraps each client API call to the master domain (regions, nodes, sessions, Xray profiles), plus
 * a ping to a single node, as a suspend function on the mTLS client taken from
 * MtlsHttpClientHolder. Each method builds its URL from the given domain, adds path segments, the
 * region query parameter or caller headers, and then turns the body into a DTO, raw text or Unit.
 * All of them run through safeCall, so callers get an ApiResult while coroutine cancellation still
 * propagates. The client is read from the holder on each call, so a later request uses whatever
 * client the holder exposes at that moment.
 */
package com.alletia.vpn.core.data.vpn.api.dataSource

import com.alletia.shared.core.data.model.vpn.api.ApiResult
import com.alletia.shared.core.data.model.vpn.api.GetSessionResponseDto
import com.alletia.shared.core.data.model.vpn.api.PingStatsDto
import com.alletia.shared.core.data.model.vpn.api.SessionDto
import com.alletia.shared.core.data.repository.vpn.api.ClientApiErrorMapper
import com.alletia.shared.core.domain.model.vpn.api.ApiError
import com.alletia.shared.core.network.api.client.MtlsHttpClientHolder
import com.alletia.vpn.core.data.common.model.RegionsDto
import com.alletia.vpn.data.remote.api.dto.sirius.dns.DNSNodeDto
import io.ktor.client.call.body
import io.ktor.client.request.delete
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.parameter
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.contentType
import kotlinx.coroutines.CancellationException

/**
 * Единый источник удалённых данных для всех операций клиентского API.
 *
 * Получает mTLS-клиент через [MtlsHttpClientHolder].
 *
 * Все исключения ловятся на уровне каждого метода и конвертируются
 * в [ApiError] через [ClientApiErrorMapper] — наверх уходит только
 * [ApiResult], никогда не [kotlin.Exception].
 */
class ClientApiRemoteDataSource(
    private val mtlsClientHolder: MtlsHttpClientHolder,
    private val mapper: ClientApiErrorMapper,
) {

    // region Region

    suspend fun getRegions(
        masterDomain: String,
        headers: Map<String, String> = emptyMap(),
        queryParams: Map<String, String> = emptyMap(),
    ): ApiResult<RegionsDto, ApiError> =
        safeCall {
            mtlsClientHolder.client.get {
                url("https://$masterDomain/client/profile/regions")
                // Each map entry is added as a request header, and an empty map adds none; query
                // parameters on the next line work the same way.
                headers.forEach { (key, value) -> header(key, value) }
                queryParams.forEach { (key, value) -> parameter(key, value) }
            }.body()
        }

    /**
     * nodeKey is put into the URL as a path segment, while getAvailableRegionNodes sends it as the
     * "region" query parameter of the v1 nodes endpoint.
     */
    suspend fun getRegionNodes(
        masterDomain: String,
        nodeKey: String,
    ): ApiResult<List<DNSNodeDto>, ApiError> =
        safeCall {
            mtlsClientHolder.client.get {
                url("https://$masterDomain/client/profile/$nodeKey")
            }.body()
        }

    suspend fun getAvailableRegionNodes(
        masterDomain: String,
        nodeKey: String,
        headers: Map<String, String> = emptyMap(),
    ): ApiResult<List<String>, ApiError> =
        safeCall {
            mtlsClientHolder.client.get {
                url("https://$masterDomain/v1/client/nodes")
                parameter("region", nodeKey)
                headers.forEach { (key, value) -> header(key, value) }
            }.body()
        }

    suspend fun connectToRegion(
        masterDomain: String,
        nodeKey: String,
    ): ApiResult<Unit, ApiError> =
        safeCall {
            // Connect and disconnect share one URL, and only the HTTP method tells them apart:
            // POST here, DELETE in disconnectFromRegion.
            mtlsClientHolder.client.post {
                url("https://$masterDomain/client/region")
                parameter("region", nodeKey)
            }
            // The response is discarded, and the explicit Unit makes the block's result match
            // ApiResult<Unit, ApiError>; success only means the request finished without an
            // exception.
            Unit
        }

    suspend fun disconnectFromRegion(
        masterDomain: String,
        nodeKey: String,
    ): ApiResult<Unit, ApiError> =
        safeCall {
            mtlsClientHolder.client.delete {
                url("https://$masterDomain/client/region")
                parameter("region", nodeKey)
            }
            Unit
        }

    // endregion

    // region Session

    suspend fun createSession(
        masterDomain: String,
        body: String,
    ): ApiResult<SessionDto, ApiError> =
        safeCall {
            mtlsClientHolder.client.post {
                url("https://$masterDomain/client/session")
                // body is a JSON string the caller has already serialized, so the content type is
                // set here and the string is sent as it is.
                contentType(ContentType.Application.Json)
                setBody(body)
            }.body()
        }

    suspend fun getSession(
        masterDomain: String,
        regionKey: String,
    ): ApiResult<GetSessionResponseDto, ApiError> =
        safeCall {
            mtlsClientHolder.client.get {
                url("https://$masterDomain/client/session")
                parameter("region", regionKey)
            }.body()
        }

    suspend fun refreshSession(
        masterDomain: String,
        regionKey: String,
    ): ApiResult<SessionDto, ApiError> =
        safeCall {
            mtlsClientHolder.client.post {
                // Refresh is a POST scoped by the region parameter and is decoded into the same
                // SessionDto type that createSession returns.
                url("https://$masterDomain/client/session/refresh")
                parameter("region", regionKey)
            }.body()
        }

    // endregion

    // region Node

    suspend fun pingNode(nodeUrl: String): ApiResult<PingStatsDto, ApiError> =
        safeCall {
            mtlsClientHolder.client.get {
                // nodeUrl is used verbatim, so it must already carry the scheme and host and must
                // have no port or trailing slash, because ":8000" is appended directly.
                url("$nodeUrl:8000/client/ping")   // порт :8000 на ноде
            }.body()
        }

    // endregion

    // region Xray

    suspend fun getXrayJson(
        masterUrl: String,
        regionKey: String,
        jsonType: String,
    ): ApiResult<String, ApiError> =
        safeCall {
            mtlsClientHolder.client.get {
                // jsonType becomes the last path segment, and bodyAsText returns the raw response
                // without decoding it into a DTO.
                url("https://$masterUrl/client/profile/$jsonType")
                parameter("region", regionKey)
            }.bodyAsText()
        }

    //endregion

    /**
     * Центральный обработчик исключений — единственное место,
     * где [Exception] превращается в [ApiError].
     */
    private suspend inline fun <T> safeCall(
        block: () -> T,
    ): ApiResult<T, ApiError> =
        try {
            // Because safeCall is inline, block may call suspend functions, and failures from both
            // the request and body decoding are raised inside this try.
            ApiResult.Success(block())
        } catch (e: CancellationException) {
            // A cancelled call is rethrown rather than returned as ApiResult.Error.
            throw e
        } catch (e: Exception) {
            // Any other exception, including a decoding failure, is converted by the mapper, so no
            // exception escapes to the caller.
            ApiResult.Error(mapper.map(e))
        }
}
