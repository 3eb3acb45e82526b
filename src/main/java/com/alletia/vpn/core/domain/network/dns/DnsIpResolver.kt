package com.alletia.vpn.core.domain.network.dns

/**
 * Резолвит домен в IP через указанные DNS-серверы.
 */
interface DnsIpResolver {
    /**
     * Returns a single address as a Result instead of throwing; the dns list gives the servers to
     * query.
     */
    suspend fun resolve(domain: String, dns: List<String>): Result<String>
}
