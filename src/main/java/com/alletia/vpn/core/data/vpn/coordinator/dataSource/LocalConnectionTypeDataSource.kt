/*
 * Wraps the VPN connection DataStore and converts its stored string values to ConnectionType for
 * two settings: the mode the user selected and the active tunnel mode. Reads go through
 * ConnectionType.fromValue. An unrecognized selected value falls back to MAIN, while an
 * unrecognized active value comes out as null.
 */
package com.alletia.vpn.core.data.vpn.coordinator.dataSource

import com.alletia.shared.core.domain.model.vpn.controller.ConnectionType
import com.alletia.vpn.datastore.api.VpnConnectionDataStore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

class LocalConnectionTypeDataSource(
  private val dataStore: VpnConnectionDataStore,
) {
  /**
   * User-selected connection mode (persisted in VPN DataStore).
   */
  fun getSelectedTypeFlow(): Flow<ConnectionType> =
    dataStore.getSelectedConnectionType().map { value -> ConnectionType.fromValue(value) ?: ConnectionType.MAIN }

  /**
   * Stores the enum's value string, which is the same form that fromValue parses on read.
   */
  suspend fun saveSelectedType(type: ConnectionType) {
    dataStore.saveSelectedConnectionType(type.value)
  }

  /**
   * Active tunnel mode, persisted in VPN DataStore.
   */
  suspend fun getActiveType(): ConnectionType? =
    ConnectionType.fromValue(dataStore.getActiveConnectionType().first())

  /**
   * Active tunnel mode as a reactive flow.
   */
  fun getActiveTypeFlow(): Flow<ConnectionType?> =
    dataStore.getActiveConnectionType().map { value -> ConnectionType.fromValue(value) }

  suspend fun saveActiveType(type: ConnectionType?) {
    // A null type is saved as an empty string.
    dataStore.saveActiveConnectionType(type?.value ?: "")
  }
}
