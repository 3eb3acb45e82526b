package com.alletia.shared.core.util

fun String.normalizeUrl(): String {
    if (startsWith("http://") || startsWith("https://")) {
        return this
    }
    return "https://$this"
}

fun String.extractDomain(): String {
    return this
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
fun String.hasValidHost(): Boolean = HOST_REGEX.matches(extractDomain())

/**
 * Labels must start and end alphanumeric; the port is 1 to 5 digits and not range-checked.
 */
private val HOST_REGEX =
    Regex("^[A-Za-z0-9](?:[A-Za-z0-9._-]*[A-Za-z0-9])?(?::\\d{1,5})?\$")
