/*
 * Forwards DoH and plain DNS reads and writes to DnsRepository, adding no checks or changes of its
 * own.
 */
package com.alletia.vpn.core.domain.vpn.routing.useCase

import com.alletia.vpn.core.domain.vpn.routing.repository.DnsRepository

class DohDnsUseCase(
    private val repository: DnsRepository
) {
    fun getDnsDoh() = repository.getDohDns()

    /**
     * Writes the plain DNS value, not the DoH one.
     */
    suspend fun saveDns(dns: String) = repository.saveDns(dns)

    suspend fun addDoh(dns: String) = repository.saveDohDns(dns)

    /**
     * Removal goes through saveDohDns with an empty string.
     */
    suspend fun removeDoh(): Result<Unit> = repository.saveDohDns("")
}
