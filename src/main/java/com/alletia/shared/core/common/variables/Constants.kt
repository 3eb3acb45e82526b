/*
 * Holds the default DNS resolver lists; both can be replaced at startup by the comma-separated
 * system property alletia.resolvers, which is read once when the object is first used.
 */
package com.alletia.shared.core.common.variables

object Constants {
    /**
     * The property value is split on commas without trimming, so "a, b" gives "a" and " b".
     */
    val RESOLVING_DNS = System.getProperty("alletia.resolvers")?.split(',') ?: listOf(
        "8.8.8.8",
        "77.88.8.8",
        "1.1.1.1",
        "83.220.169.155",
    )

    // Pairs of plain resolver address followed by its DNS-over-HTTPS endpoint
    val RESOLVING_DOH_DNS = System.getProperty("alletia.resolvers")?.split(',') ?: listOf(
        "8.8.8.8",
        "https://dns.google/dns-query",
        "77.88.8.8",
        "https://common.dot.dns.yandex.net",
        "1.1.1.1",
        "https://cloudflare-dns.com/dns-query",
        "83.220.169.155",
        "https://dns.comss.one/dns-query",
    )
}
