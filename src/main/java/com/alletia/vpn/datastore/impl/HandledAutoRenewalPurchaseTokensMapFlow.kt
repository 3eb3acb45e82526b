/*
 * Wraps a Preferences flow so collecting it yields token sets; every collect call routes upstream
 * emissions through a fresh HandledAutoRenewalPurchaseTokensMapCollector.
 */
package com.alletia.vpn.datastore.impl

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class HandledAutoRenewalPurchaseTokensMapFlow(private val upstream: Flow<Preferences>) : Flow<Set<String>> {
    override suspend fun collect(collector: FlowCollector<Set<String>>) {
        upstream.collect(HandledAutoRenewalPurchaseTokensMapCollector(collector))
    }
}
