package com.alletia.vpn.core.domain.network.dns

/**
 * Резолвит hostname в список строковых представлений IP-адресов.
 */
interface HostResolver {
    /**
     * Returns plain strings, not Result, so an empty list is possible.
     */
    fun resolve(hostname: String): List<String>
}
