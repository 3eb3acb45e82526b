/*
 * Passes on every value of a string flow except empty strings, keeping their order.
 */
package com.alletia.vpn.core.data.vpn.coordinator.repository

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class NonEmptyStringFlow(
    private val source: Flow<String>
) : Flow<String> {

    override suspend fun collect(collector: FlowCollector<String>) {
        // Each collect call starts its own collection of source; no values are cached or shared
        // between collectors.
        source
            .collect { value ->
                if (value.isNotEmpty())
                    collector.emit(value)
            }
    }
}
