package com.alletia.vpn.core.data.vpn.coordinator.dataSource

import com.alletia.vpn.datastore.api.VpnConnectionDataStore
import kotlinx.coroutines.flow.Flow

/**
 * Local data source that exposes and clears the session error
 * kept in [VpnConnectionDataStore].
 */
internal class VpnCoordinatorLocalDataSource(
    private val dataStore: VpnConnectionDataStore
) {

    /**
     * Emits whatever the data store holds; no mapping or filtering happens here.
     */
    fun observeSessionError(): Flow<String> =
        dataStore.getSessionError()

    /**
     * Clearing goes through the data store, so observers of the session error see the change.
     */
    suspend fun clearSessionError() {
        dataStore.clearSessionError()
    }
}
