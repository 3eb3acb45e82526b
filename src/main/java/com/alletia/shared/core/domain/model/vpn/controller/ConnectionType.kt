/*
 * Pairs each connection kind with its string value; fromValue returns null for any unmatched or
 * differently cased string.
 */
package com.alletia.shared.core.domain.model.vpn.controller

enum class ConnectionType(val value: String) {
    MAIN("main"),
    SUBSCRIPTION("subscription");

    companion object {
        fun fromValue(value: String): ConnectionType? = entries.find { it.value == value }
    }
}
