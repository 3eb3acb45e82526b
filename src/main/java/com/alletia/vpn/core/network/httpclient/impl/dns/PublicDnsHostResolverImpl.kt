/*
 * Resolves a hostname by asking each configured DNS server over TCP in turn and returning the
 * first non-empty list of address strings. For each server, lookup builds a SimpleResolver with
 * the configured timeout and queries A records first, asking for AAAA only when no IPv4 address
 * comes back. An exception from a server is logged and treated as an empty result, so the loop
 * moves on to the next server. If every server yields nothing, the result is empty.
 */
package com.alletia.vpn.core.network.httpclient.impl.dns

import co.touchlab.kermit.Logger
import com.alletia.vpn.core.domain.network.dns.HostResolver
import java.time.Duration
import org.xbill.DNS.AAAARecord
import org.xbill.DNS.ARecord
import org.xbill.DNS.Lookup
import org.xbill.DNS.SimpleResolver
import org.xbill.DNS.Type

/**
 * Resolves hostnames using public DNS servers over TCP.
 */
class PublicDnsHostResolverImpl(
    private val dnsServers: List<String> = DEFAULT_DNS_SERVERS,
    private val timeoutMs: Long = DEFAULT_TIMEOUT_MS,
) : HostResolver {

    private val logger = Logger.withTag("PublicDnsHostResolver")

    override fun resolve(hostname: String): List<String> {
        for (server in dnsServers) {
            val start = System.currentTimeMillis()
            val result = lookup(hostname, server)
            val elapsed = System.currentTimeMillis() - start
            logger.i { "resolve $hostname via $server -> $result in ${elapsed}ms" }
            if (result.isNotEmpty()) return result
        }

        return emptyList()
    }

    private fun lookup(hostname: String, server: String): List<String> {
        try {
            val resolver = SimpleResolver(server).apply {
                setTimeout(Duration.ofMillis(timeoutMs))
                setTCP(true)
            }

            val aRecords = lookupRecords(hostname, Type.A, resolver)
            if (aRecords.isNotEmpty()) return aRecords

            return lookupRecords(hostname, Type.AAAA, resolver)
        } catch (e: Exception) {
            logger.w(e) { "Failed to resolve $hostname via $server" }
            return emptyList()
        }
    }

    private fun lookupRecords(
        hostname: String,
        type: Int,
        resolver: SimpleResolver,
    ): List<String> {
        val lookup = Lookup(hostname, type).apply { setResolver(resolver) }
        // run() can return null when the query fails; orEmpty turns that into an empty list, and
        // records of any other type are dropped.
        return lookup.run().orEmpty().mapNotNull { record ->
            when (record) {
                is ARecord -> record.address.hostAddress
                is AAAARecord -> record.address.hostAddress
                else -> null
            }
        }
    }

    companion object {
        val DEFAULT_DNS_SERVERS = listOf("8.8.8.8", "1.1.1.1")
        const val DEFAULT_TIMEOUT_MS = 5_000L
    }
}
