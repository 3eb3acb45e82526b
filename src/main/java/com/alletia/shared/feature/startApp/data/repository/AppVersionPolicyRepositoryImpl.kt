/*
 * Loads one platform's version policy: it refreshes the remote config within a time limit, then
 * decodes the activated JSON as a map keyed by platform. Missing, blank or unparsable data gives
 * null.
 */
package com.alletia.shared.feature.startApp.data.repository

import com.alletia.shared.feature.startApp.data.datasource.AppVersionConfigFetcher
import com.alletia.shared.feature.startApp.domain.model.AppVersionPolicy
import com.alletia.shared.feature.startApp.domain.repository.AppVersionPolicyRepository
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.serialization.json.Json
import java.util.concurrent.CancellationException

class AppVersionPolicyRepositoryImpl(
    private val fetcher: AppVersionConfigFetcher,
    private val json: Json,
) : AppVersionPolicyRepository {

    override suspend fun getPolicy(platform: String): AppVersionPolicy? {
        try {
            // A timeout yields null instead of throwing, so the code goes on to read the last
            // activated values.
            withTimeoutOrNull(FETCH_TIMEOUT_MILLIS) { fetcher.refresh() }
        } catch (e: CancellationException) {
            // Rethrown so that coroutine cancellation still propagates instead of being swallowed
            // by the fallback.
            throw e
        } catch (_: Exception) {
            // Keine Zeit / Netzausfall → auf den letzten bekannten Stand zurückfallen.
        }

        val raw = runCatching { fetcher.activated }.getOrNull()
            ?.takeIf { it.isNotBlank() } ?: return null
        val dto = runCatching {
            // A platform absent from the map, e.g. "ios" when only "android" is present, also
            // yields null.
            json.decodeFromString<Map<String, AppVersionPolicyDto>>(raw)[platform]
        }.getOrNull() ?: return null
        return AppVersionPolicy(dto.minimum, dto.latest, dto.updateUrl)
    }

    private companion object {
        const val FETCH_TIMEOUT_MILLIS = 4_000L
    }
}
