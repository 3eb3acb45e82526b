/*
 * Stores the selected VLESS server in the VPN connection data store as a JSON string and reads it
 * back as a flow of decoded values; save and getFlow share one Json instance so each can read what
 * the other writes.
 */
package com.alletia.shared.core.data.dataSource.vpn.vless

import com.alletia.shared.core.domain.model.vpn.vless.SelectedVlessServer
import com.alletia.vpn.datastore.api.VpnConnectionDataStore

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

class LocalSelectedVlessServerDataSource(
    private val dataStore: VpnConnectionDataStore,
    private val json: Json
) {

    suspend fun save(server: SelectedVlessServer) {
        dataStore.saveSelectedVlessServer(json.encodeToString(server))
    }

    // Blank or undecodable stored values are emitted as null.
    fun getFlow(): Flow<SelectedVlessServer?> =
        dataStore.getSelectedVlessServer().map { raw ->
            if (raw.isBlank()) return@map null
            // runCatching turns a decode failure into null, so the flow keeps emitting instead of
            // ending with an exception.
            runCatching { json.decodeFromString<SelectedVlessServer>(raw) }.getOrNull()
        }
}
