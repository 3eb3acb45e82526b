/*
 * Pairs each VPN connection state with a lowercase string code and looks states up again by that
 * code.
 */
package com.alletia.vpn.core.domain.vpn.controller.model

/**
 * Represents VPN connection status
 */
enum class VpnConnectionStatus(val value: String) {

    INVALID("none"),
    CONNECTED("connected"),
    DISCONNECTED("disconnected"),
    CONNECTING("connecting"),
    DISCONNECTING("disconnecting");

    companion object {
        /**
         * The match is exact and case-sensitive; an unknown code gives null, not INVALID.
         */
        fun fromValue(value: String): VpnConnectionStatus? {
            return entries.find { it.value == value }
        }
    }
}
