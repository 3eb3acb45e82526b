/*
 * Exposes the stored sent-notification token from Preferences snapshots as a String flow.
 */
package com.alletia.vpn.datastore.impl

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class SentTokenFlow(private val source : Flow<Preferences>) : Flow<String> {

    override suspend fun collect(collector: FlowCollector<String>) {
        // Each upstream snapshot produces one emission, and a missing token becomes an empty
        // string.
        source.collect { value ->
            collector.emit(value[GlobalDataStoreImpl.SENT_NOTIFICATION_TOKEN] ?: "")
        }
    }
}
