/*
 * Wraps a subscription error kind in an exception whose message is that kind's code.
 */
package com.alletia.shared.feature.vlessSubscription.domain.model

class VlessSubscriptionException(
    val error: VlessSubscriptionError,
    cause: Throwable? = null,
) : Exception(error.code, cause)
