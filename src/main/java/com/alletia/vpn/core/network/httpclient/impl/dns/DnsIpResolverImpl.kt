package com.alletia.vpn.core.network.httpclient.impl.dns

import co.touchlab.kermit.Logger
import com.alletia.vpn.core.domain.network.dns.DnsIpResolver
import java.net.UnknownHostException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.xbill.DNS.ARecord
import org.xbill.DNS.DohResolver
import org.xbill.DNS.Lookup
import org.xbill.DNS.SimpleResolver
import org.xbill.DNS.Type

class DnsIpResolverImpl : DnsIpResolver {

    private val logger = Logger.withTag(TAG)

    override suspend fun resolve(domain: String, dns: List<String>): Result<String> {
        return try {
            withContext(Dispatchers.IO) {
                // The lookup blocks the calling thread, so it runs on the IO dispatcher. The
                // servers are asked in list order, URLs over DNS-over-HTTPS and the rest over TCP,
                // and the first A record wins; an unknown host comes back as Result.failure.
                val ip = dns.firstNotNullOfOrNull { server ->
                    runCatching {
                        val lookup = Lookup(domain, Type.A)
                        lookup.setResolver(if (server.startsWith("http")) DohResolver(server) else SimpleResolver(server).apply { setTCP(true) })
                        lookup.run()?.filterIsInstance<ARecord>()?.firstOrNull()?.address?.hostAddress
                    }.getOrNull()
                } ?: throw UnknownHostException(domain)
                Result.success(ip)
            }
        } catch (e: Exception) {
            logger.e(e) { "resolveError" }
            Result.failure(e)
        }
    }

    private companion object {
        const val TAG = "DnsIpResolverImpl"
    }
}
