/*
 * Holds optional usage and expiry figures, and each one is null unless it is given.
 */
package com.alletia.shared.feature.vlessSubscription.domain.model

data class VlessSubscriptionUserInfo(
    val upload: Long? = null,
    val download: Long? = null,
    val total: Long? = null,
    val expiresAt: Long? = null,
)
