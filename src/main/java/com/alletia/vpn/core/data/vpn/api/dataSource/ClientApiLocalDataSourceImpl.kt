/*
 * Each getter suspends until the matching routing-store flow emits, returns that first value and
 * stops collecting, so later changes are not seen by that call.
 */
package com.alletia.vpn.core.data.vpn.api.dataSource

import com.alletia.vpn.datastore.api.RoutingDataStore

import kotlinx.coroutines.flow.first

class ClientApiLocalDataSourceImpl(
    private val dataStore: RoutingDataStore,
): ClientApiLocalDataSource {

    override suspend fun getDns(): String {
        return dataStore.dns.first()
    }
    override suspend fun getDoh(): String {
        return dataStore.dohDns.first()
    }
}
