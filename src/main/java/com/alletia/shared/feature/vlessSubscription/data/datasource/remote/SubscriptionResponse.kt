/*
 * Pairs the raw response body text with its parsed header values.
 */
package com.alletia.shared.feature.vlessSubscription.data.datasource.remote

data class SubscriptionResponse(
    val body: String,
    val headers: SubscriptionResponseHeaders
)
