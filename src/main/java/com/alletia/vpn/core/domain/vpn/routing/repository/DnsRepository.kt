/*
 * Contract for two DNS values, plain and DoH, each observed as a string flow.
 */
package com.alletia.vpn.core.domain.vpn.routing.repository

import kotlinx.coroutines.flow.Flow

interface DnsRepository {

    fun getDns(): Flow<String>

    /**
     * Saves return Result, so a failed write arrives as a value rather than a thrown error.
     */
    suspend fun saveDns(dns: String): Result<Unit>

    fun getDohDns(): Flow<String>

    suspend fun saveDohDns(dns: String): Result<Unit>
}
