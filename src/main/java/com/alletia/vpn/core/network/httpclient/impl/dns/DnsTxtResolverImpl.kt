/*
 * Looks up a domain's TXT records by trying each DNS server in list order, over DNS-over-HTTPS for
 * entries starting with "http" and over TCP otherwise. The first server whose lookup returns a
 * non-null record array ends the loop, and the strings of its TXT records are joined into one
 * trimmed string. Any failure, including finding no records, is logged and returned as
 * Result.failure.
 */
package com.alletia.vpn.core.network.httpclient.impl.dns

import co.touchlab.kermit.Logger
import com.alletia.vpn.core.domain.network.dns.DnsTxtResolver
import java.time.Duration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.xbill.DNS.DohResolver
import org.xbill.DNS.Lookup
import org.xbill.DNS.Record
import org.xbill.DNS.SimpleResolver
import org.xbill.DNS.TXTRecord
import org.xbill.DNS.Type

class DnsTxtResolverImpl : DnsTxtResolver {

    private val logger = Logger.withTag(TAG)

    override suspend fun resolve(dns: List<String>, domain: String, timeoutMs: Long): Result<String> {
        try {
            return withContext(Dispatchers.IO) {
                // Declared outside the loop so the answer that ends the loop stays available after
                // it.
                var records: Array<Record>? = null

                // Servers given as URLs are queried over DNS-over-HTTPS, the rest over TCP
                for (dnsItem in dns) {
                    // A server whose resolver cannot be built, such as a host that does not
                    // resolve, is logged and skipped like a failed lookup.
                    try {
                        if (dnsItem.startsWith("http")) {
                            val resolver = DohResolver(dnsItem)
                            // The timeout is set on each server's resolver separately, not on the
                            // whole loop.
                            resolver.setTimeout(Duration.ofMillis(timeoutMs))
                            val lookup = Lookup(domain, Type.TXT)
                            lookup.setResolver(resolver)
                            records = lookup.run()
                        } else {
                            val resolver = SimpleResolver(dnsItem)
                            resolver.setTimeout(Duration.ofMillis(timeoutMs))
                            resolver.setTCP(true)
                            val lookup = Lookup(domain, Type.TXT)
                            lookup.setResolver(resolver)
                            records = lookup.run()
                        }
                    } catch (e: Exception) {
                        logger.e(e) { "resolve via $dnsItem" }
                    }

                    // A non-null array stops the search even if it is empty, which then fails
                    // below.
                    if (records != null) {
                        break
                    }
                }

                if (!records.isNullOrEmpty()) {
                    // Strings inside a record and the records themselves are joined with no
                    // separator, so records ["ab", "c"] and ["d"] give "abcd".
                    val result = records
                        .filterIsInstance<TXTRecord>()
                        .joinToString("") { it.strings.joinToString("") }
                        .trim()
                    return@withContext Result.success(result)
                } else {
                    // Thrown inside withContext so the outer catch logs it and wraps it as a
                    // failure.
                    throw Exception("No TXT records via cycle DNS")
                }
            }
        } catch (e: Exception) {
            logger.e(e) { "resolve" }
            return Result.failure(e)
        }
    }

    private companion object {
        const val TAG = "DnsTxtResolverImpl"
    }
}
