/*
 * Pairs a domain with a profile; data-class equality and hashing use both fields.
 */
package com.alletia.vpn.core.domain.common.model

data class DNSNode(
    val domain: String,
    val profile: String,
)
