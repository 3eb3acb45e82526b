/*
 * Exposes the privacy-consent flag from a stream of Preferences snapshots as a Boolean flow.
 */
package com.alletia.vpn.datastore.impl

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class PrivacyConsentConfirmationFlow(private val source : Flow<Preferences>) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        // Emits once per upstream snapshot, repeats included, and an unset key yields false.
        source.collect { value ->
            collector.emit(value[GlobalDataStoreImpl.PRIVACY_CONSENT] ?: false)
        }
    }
}
