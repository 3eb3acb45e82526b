/*
 * Models a batch subscription update as idle, in progress, finished with the updated items and
 * failed ids, or failed with an error.
 */
package com.alletia.shared.feature.vlessSubscription.domain.model

sealed interface VlessSubscriptionsUpdateState {
    data object Idle : VlessSubscriptionsUpdateState

    data class Updating(
        val subscriptionIds: Set<Long>,
    ) : VlessSubscriptionsUpdateState

    data class Finished(
        val updated: List<VlessSubscription>,
        val failedIds: Set<Long>,
    ) : VlessSubscriptionsUpdateState

    data class Failed(
        val error: Throwable,
    ) : VlessSubscriptionsUpdateState
}

/**
 * Gives the ids under update only in the Updating state; any other state yields an empty set, so
 * callers need no type check.
 */
val VlessSubscriptionsUpdateState.updatingIds: Set<Long>
    get() = (this as? VlessSubscriptionsUpdateState.Updating)?.subscriptionIds ?: emptySet()
