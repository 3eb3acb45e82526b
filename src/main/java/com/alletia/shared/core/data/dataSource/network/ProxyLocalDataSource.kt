/*
 * Gives one access point to the stored proxy inbound port and to the DNS settings kept by routing
 * storage. The port can be read as a live flow or as a one-time snapshot of the flow's first
 * value. Saves and clears of the port go straight to the global data store.
 */
package com.alletia.shared.core.data.dataSource.network

import com.alletia.vpn.core.data.vpn.routing.dataSource.RoutingLocalDataSource
import com.alletia.vpn.datastore.api.GlobalDataStore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first

class ProxyLocalDataSource(
    private val globalDataStore: GlobalDataStore,
    private val routingLocalDataSource: RoutingLocalDataSource
) {
    fun observeProxyInboundPort(): Flow<Int?> = globalDataStore.getProxyInboundPort()

    suspend fun getProxyInboundPort(): Int? {
        return globalDataStore.getProxyInboundPort().first()
    }

    suspend fun saveProxyInboundPort(port: Int) {
        globalDataStore.saveProxyInboundPort(port)
    }

    suspend fun clearProxyInboundPort() {
        globalDataStore.clearProxyInboundPort()
    }

    suspend fun getDns(): String {
        return routingLocalDataSource.getDns().first()
    }

    suspend fun getDohDns(): String {
        return routingLocalDataSource.getDohDns().first()
    }
}
