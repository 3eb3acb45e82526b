/*
 * Converts each Preferences snapshot into the set of handled auto-renewal purchase tokens,
 * emitting an empty set downstream when the key has never been written.
 */
package com.alletia.vpn.datastore.impl

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class HandledAutoRenewalPurchaseTokensMapCollector(private val downstream: FlowCollector<Set<String>>) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        val language = value[GlobalDataStoreImpl.HANDLED_AUTO_RENEWAL_PURCHASE_TOKENS] ?: emptySet()
        downstream.emit(language)
    }
}
