/*
 * Turns each list of stored subscriptions with their configs into a list of domain subscriptions
 * for a downstream collector. It keeps no state: each upstream list produces exactly one mapped
 * list, passed on in the same order.
 */
package com.alletia.shared.feature.vlessSubscription.data.repository

import com.alletia.shared.core.database.entities.VlessSubscriptionWithConfigs
import com.alletia.shared.feature.vlessSubscription.data.mapper.toVlessSubscription
import com.alletia.shared.feature.vlessSubscription.domain.model.VlessSubscription
import kotlinx.coroutines.flow.FlowCollector

class ObserveAllMapCollector(
    private val downstream: FlowCollector<List<VlessSubscription>>,
) : FlowCollector<List<VlessSubscriptionWithConfigs>> {

    override suspend fun emit(value: List<VlessSubscriptionWithConfigs>) {
        // Elements are mapped one by one, so an empty upstream list is passed on as an empty list.
        // The call suspends until the downstream collector has handled the list.
        downstream.emit(value.map { it.toVlessSubscription() })
    }
}
