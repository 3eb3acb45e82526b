package com.alletia.vpn.core.network.httpclient.impl.dns

import co.touchlab.kermit.Logger
import com.alletia.vpn.core.domain.network.dns.DnsIpResolver
import java.net.InetAddress
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DnsIpResolverImpl : DnsIpResolver {

    private val logger = Logger.withTag(TAG)

    override suspend fun resolve(domain: String, dns: List<String>): Result<String> {
        return try {
            withContext(Dispatchers.IO) {
                // The lookup blocks the calling thread, so it runs on the IO dispatcher. Failures,
                // such as an unknown host, come back as Result.failure.
                val ip = InetAddress.getByName(domain).hostAddress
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
