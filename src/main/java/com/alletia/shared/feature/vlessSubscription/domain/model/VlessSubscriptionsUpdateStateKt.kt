@file:JvmName("VlessSubscriptionsUpdateStateKt")

package com.alletia.shared.feature.vlessSubscription.domain.model

/**
 * Every state other than Updating yields an empty set, so callers need no type check.
 */
val VlessSubscriptionsUpdateState.updatingIds: Set<Long>
    get() = (this as? VlessSubscriptionsUpdateState.Updating)?.subscriptionIds ?: emptySet()
