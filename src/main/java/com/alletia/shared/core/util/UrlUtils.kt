package com.alletia.shared.core.util

import kotlin.text.Regex

fun normalizeUrl(url: String): String {
    if (url.startsWith("http://") || url.startsWith("https://")) {
        return url
    }
    return "https://$url"
}

fun extractDomain(url: String): String {
    return url
        .removePrefix("https://")
        .removePrefix("http://")
        .substringBefore("/")
        .substringBefore("?")
        .substringBefore("#")
}

/**
 * Checks that a URL names a plausible host: a plain domain, "localhost", or an
 * IPv4 literal, with an optional ":port". IPv6 literals are not accepted here.
 */
fun hasValidHost(url: String): Boolean = HOST_REGEX.matches(extractDomain(url))

/**
 * Labels must start and end alphanumeric; the port is 1 to 5 digits and not range-checked.
 */
private val HOST_REGEX =
    Regex("^[A-Za-z0-9](?:[A-Za-z0-9._-]*[A-Za-z0-9])?(?::\\d{1,5})?\$")
