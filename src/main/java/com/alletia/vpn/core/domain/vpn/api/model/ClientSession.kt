/*
 * Pairs a session uuid with its expiration, both kept as plain strings.
 */
package com.alletia.vpn.core.domain.vpn.api.model

data class ClientSession(
    val uuid: String,
    val expiration: String
)
