package com.alletia.vpn.datastore.impl

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Maps each preferences snapshot to its refresh token through RefreshTokenCollector, so every
 * upstream emission yields one string.
 */
class RefreshTokenFlow(private val upstream: Flow<Preferences>): Flow<String> {
    override suspend fun collect(collector: FlowCollector<String>) =
        upstream.collect(RefreshTokenCollector(collector))
}
