/*
 * Holds optional header values from a subscription response, each defaulting to null when absent.
 */
package com.alletia.shared.feature.vlessSubscription.data.datasource.remote

data class SubscriptionResponseHeaders(
    val newUrl: String? = null,
    val newDomain: String? = null,
    val profileTitle: String? = null,
    val profileUpdateIntervalHours: Int? = null,
    val userInfoRaw: String? = null,
    val announce: String? = null
)
