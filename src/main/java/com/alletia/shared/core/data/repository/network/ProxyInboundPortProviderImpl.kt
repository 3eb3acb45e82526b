/*
 * Serves the proxy inbound port kept in ProxyLocalDataSource, using 0 to mean no port.
 */
package com.alletia.shared.core.data.repository.network

import com.alletia.shared.core.data.dataSource.network.ProxyLocalDataSource
import com.alletia.shared.core.domain.repository.network.ProxyInboundPortProvider
import kotlinx.coroutines.runBlocking

class ProxyInboundPortProviderImpl(private val localDataSource: ProxyLocalDataSource) :
    ProxyInboundPortProvider {

    /**
     * Each read blocks the calling thread until the data source answers; a missing stored value
     * reads as 0.
     */
    override val port: Int
        get() = runBlocking { localDataSource.getProxyInboundPort() ?: 0 }

    override suspend fun clearPort(): Result<Unit> {
        return try {
            localDataSource.saveProxyInboundPort(0)
            Result.success(Unit)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
