/*
 * Each constant carries a profileName string; the dns_ and doh_ prefixes split the list into two
 * groups of five over the same five providers.
 */
package com.alletia.shared.core.data.model.vpn.api

enum class ClientApiXrayProfiles(val profileName: String) {
    Google("dns_google"),
    Cloudflare("dns_cloudflare"),
    Yandex("dns_yandex"),
    Adguard("dns_adguard"),
    Comss("dns_comss"),
    GoogleDoh("doh_google"),
    CloudflareDoh("doh_cloudflare"),
    YandexDoh("doh_yandex"),
    AdguardDoh("doh_adguard"),
    ComssDoh("doh_comss"),
}
