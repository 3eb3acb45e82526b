/*
 * Maps the proxy's status text to enum values; fromValue gives the first exact, case-sensitive
 * match, or null for unknown text.
 */
package com.alletia.vpn.core.domain.vpn.availability.model

enum class XrayHttpProxyStatus(val status: String) {
    Connected("connected"),
    Disconnected("disconnected"),
    Connecting("connecting"),
    Disconnecting("disconnecting"),
    Invalid("invalid");

    companion object {
        fun fromValue(value: String): XrayHttpProxyStatus? {
            return entries.firstOrNull { it.status == value }
        }
    }
}
