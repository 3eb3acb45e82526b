/*
 * Enumerates five DNS providers, each bundling a display name, primary and secondary resolver
 * addresses and a DNS-over-HTTPS endpoint. The dohUrl type allows null, but every constant here
 * sets dohAvailable to true and supplies a URL.
 */
package com.alletia.vpn.core.domain.vpn.routing.model

/**
 * Constant order sets each ordinal and the order of entries, so inserting or reordering constants
 * changes any value derived from either.
 */
enum class ConnectionDNS(
    val providerName: String,
    val primaryDns: String,
    val secondaryDns: String,
    val dohAvailable: Boolean,
    val dohUrl: String?
) {
    GOOGLE(
        providerName = "Google",
        primaryDns = "8.8.8.8",
        secondaryDns = "8.8.4.4",
        dohAvailable = true,
        dohUrl = "https://dns.google/dns-query"
    ),
    YANDEX(
        providerName = "Yandex",
        primaryDns = "77.88.8.8",
        secondaryDns = "77.88.8.1",
        dohAvailable = true,
        dohUrl = "https://common.dot.dns.yandex.net"
    ),
    ADGUARD(
        providerName = "Adguard",
        primaryDns = "94.140.14.14",
        secondaryDns = "94.140.15.15",
        dohAvailable = true,
        dohUrl = "https://dns.adguard.com/dns-query"
    ),
    COMSS(
        providerName = "COMSS",
        primaryDns = "83.220.169.155",
        secondaryDns = "212.109.195.93",
        dohAvailable = true,
        dohUrl = "https://dns.comss.one/dns-query"
    ),
    CLOUDFLARE(
        providerName = "Cloudflare",
        primaryDns = "1.1.1.1",
        secondaryDns = "1.0.0.1",
        dohAvailable = true,
        dohUrl = "https://cloudflare-dns.com/dns-query"
    );
}
