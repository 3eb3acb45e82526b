/*
 * Exposes the plain and DoH DNS settings from the local routing store as streams. Saves are
 * wrapped so that a failure comes back as a Result instead of being thrown.
 */
package com.alletia.vpn.core.data.vpn.routing.repository

import com.alletia.vpn.core.data.vpn.routing.dataSource.RoutingLocalDataSource
import com.alletia.vpn.core.domain.vpn.routing.repository.DnsRepository
import kotlinx.coroutines.flow.Flow

class DnsRepositoryImpl(
    private val localDataSource: RoutingLocalDataSource
) : DnsRepository {

    /**
     * Reads pass through unwrapped, so any error from the store surfaces to whoever collects the
     * flow.
     */
    override fun getDns(): Flow<String> = localDataSource.getDns()

    override fun getDohDns(): Flow<String> = localDataSource.getDohDns()

    /**
     * Any Exception from the store, coroutine cancellation included, is returned as Result.failure
     * instead of propagating.
     */
    override suspend fun saveDns(dns: String): Result<Unit> =
        try {
            localDataSource.saveDns(dns)
            Result.success(Unit)
        } catch (e: Exception) {
            Result.failure(e)
        }

    override suspend fun saveDohDns(dns: String): Result<Unit> =
        try {
            localDataSource.saveDohDns(dns)
            Result.success(Unit)
        } catch (e: Exception) {
            Result.failure(e)
        }
}
