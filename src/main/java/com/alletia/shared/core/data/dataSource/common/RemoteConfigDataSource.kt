/*
 * Fetches the config from a DNS TXT record through the given DNS servers, then decodes and parses
 * it into a ConfigDto. Each stage returns early on failure, so the caller sees the first error.
 */
package com.alletia.shared.core.data.dataSource.common

import com.alletia.shared.core.data.model.common.ConfigDto
import com.alletia.vpn.core.domain.network.dns.DnsTxtResolver
import kotlin.io.encoding.Base64
import kotlin.io.encoding.ExperimentalEncodingApi
import kotlinx.serialization.json.Json

class RemoteConfigDataSource(
    private val dnsTxtResolver: DnsTxtResolver,
    private val json: Json,
) {
    @OptIn(ExperimentalEncodingApi::class)
    suspend fun getConfig(domain: String, dns: List<String>): Result<ConfigDto> {

        // The non-local return inside getOrElse ends getConfig with the resolver's failure.
        val txt = dnsTxtResolver.resolve(
            dns = dns,
            domain = domain,
        ).getOrElse { return Result.failure(it) }

        // The TXT record carries the config as Base64-encoded JSON
        val decodedString = runCatching { Base64.decode(txt).decodeToString() }.getOrElse { return Result.failure(it) }
        // Parsing uses the injected Json, so its settings decide which payloads are accepted.
        val config = runCatching { json.decodeFromString<ConfigDto>(decodedString) }.getOrElse { return Result.failure(it) }
        return Result.success(config)

    }
}
