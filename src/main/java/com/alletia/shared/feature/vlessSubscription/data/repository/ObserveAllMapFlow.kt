/*
 * Wraps a flow of stored subscription lists so that collectors receive domain subscriptions
 * instead, handing the conversion to ObserveAllMapCollector. Nothing runs until collect is called.
 */
package com.alletia.shared.feature.vlessSubscription.data.repository

import com.alletia.shared.core.database.entities.VlessSubscriptionWithConfigs
import com.alletia.shared.feature.vlessSubscription.domain.model.VlessSubscription
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Maps every emitted list of stored subscriptions to domain subscriptions. */
class ObserveAllMapFlow(
    private val source: Flow<List<VlessSubscriptionWithConfigs>>,
) : Flow<List<VlessSubscription>> {

    override suspend fun collect(collector: FlowCollector<List<VlessSubscription>>) {
        // Each call to collect starts a fresh collection of the source, wrapped in a new
        // ObserveAllMapCollector around the caller's collector.
        source.collect(ObserveAllMapCollector(collector))
    }
}
