/*
 * Carries a subscription config's id, profile name, optional icon and raw JSON config text.
 */
package com.alletia.shared.core.domain.model.vpn.controller

data class SubscriptionConnectionRequest(
    val configId: Long,
    val profileName: String,
    val profileIcon: String?,
    val configJson: String
)
