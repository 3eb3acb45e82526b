/*
 * Merges manually refreshed ids with the ids the update state reports as updating.
 */
package com.alletia.shared.feature.vlessSubscription.presentation

import com.alletia.shared.feature.vlessSubscription.domain.model.VlessSubscriptionsUpdateState
import com.alletia.shared.feature.vlessSubscription.domain.model.updatingIds

/**
 * Combines manual refresh ids with update-state ids.
 */
internal class RefreshingIdsCombiner {
    /**
     * Set union, so an id in both sources appears once; manual {1, 2} with updating {2, 3} gives
     * {1, 2, 3}.
     */
    operator fun invoke(
        manual: Set<Long>,
        update: VlessSubscriptionsUpdateState,
    ): Set<Long> = manual + update.updatingIds
}
