package com.alletia.vpn.core.data.vpn.coordinator.dataSource

import com.alletia.vpn.core.domain.common.model.DNSRegion
import com.alletia.vpn.datastore.api.VpnConnectionDataStore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.serialization.json.Json

/**
 * Local data source to manage the selected [DNSRegion].
 *
 * Handles persistence of user's selected region (stored as JSON) and provides
 * convenient Flow for observing selected region.
 */
class LocalSelectedRegionDataSource(
    private val dataStore: VpnConnectionDataStore
) {

    /**
     * Unknown keys in stored JSON are skipped, so data written with extra fields still decodes
     * instead of failing.
     */
    private val json = Json { ignoreUnknownKeys = true }

    suspend fun saveSelectedRegion(region: DNSRegion) {
        dataStore.saveSelectedRegion(json.encodeToString(region))
    }

    suspend fun getSelectedRegion(): DNSRegion? {
        // Reads only the current stored value, then stops collecting.
        val rawRegion = dataStore.getSelectedRegion().first()
        // A blank value means nothing is saved; it returns null before decoding is attempted.
        if (rawRegion.isBlank()) return null
        return runCatching {
            json.decodeFromString<DNSRegion>(rawRegion)
        }.getOrNull()
    }

    /**
     * Observes user's selected region.
     *
     * @return Flow of selected region, or null if not set or unreadable.
     */
    fun getSelectedRegionFlow(): Flow<DNSRegion?> =
        dataStore.getSelectedRegion().map { value ->
            try {
                // Unlike the one-shot read, blank values are not checked first; they fail to
                // decode and become null.
                json.decodeFromString<DNSRegion>(value)
            } catch (_: Exception) {
                null
            }
        }
}
