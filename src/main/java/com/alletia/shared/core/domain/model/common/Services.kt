/*
 * Pairs a typed BillingUrl with a plain master string, and equality compares both.
 */
package com.alletia.shared.core.domain.model.common

data class Services(
    val billing: BillingUrl,
    val master: String
)
