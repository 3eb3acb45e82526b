/*
 * Tunnel status codes paired with their string forms.
 */
package com.alletia.vpn.vpn.model.tunnel

enum class VPNStatusDto(val value: String) {
    None("none"),
    Invalid("invalid"),
    Connected("connected"),
    Disconnected("disconnected"),
    Reconnecting("reconnecting"),
    Connecting("connecting"),
    Disconnecting("disconnecting");

    companion object {
        fun fromValue(value: String): VPNStatusDto? {
            // Matching is exact and case-sensitive; unknown strings give null rather than Invalid.
            return entries.firstOrNull { it.value == value }
        }
    }
}
