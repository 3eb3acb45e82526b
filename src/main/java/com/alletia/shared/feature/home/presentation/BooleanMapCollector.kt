/*
 * Adapts an untyped collector to a Boolean one: each value is cast to HomeConnectionState and
 * handed to a new ConnectionStateFlagCollector over the same downstream.
 */
package com.alletia.shared.feature.home.presentation

import com.alletia.shared.feature.home.presentation.model.HomeConnectionState
import kotlinx.coroutines.flow.FlowCollector

internal class BooleanMapCollector(private val downstream: FlowCollector<Boolean>) : FlowCollector<Any?> {
    /**
     * A value of any other type fails the cast and throws ClassCastException.
     */
    override suspend fun emit(value: Any?) = ConnectionStateFlagCollector(downstream).emit(value as HomeConnectionState)
}
