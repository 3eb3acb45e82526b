package com.alletia.shared.feature.home.presentation

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Cold flow: every call to collect starts a fresh collection of the upstream, which is typed as
 * any values.
 */
class MappedBooleanFlow(
    private val upstream: Flow<*>,
) : Flow<Boolean> {
    // Each upstream value is mapped to a Boolean by the wrapping collector.
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(BooleanMapCollector(collector))
    }
}
