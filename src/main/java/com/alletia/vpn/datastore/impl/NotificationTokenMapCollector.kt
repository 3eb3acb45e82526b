/*
 * Extracts the notification token from each Preferences snapshot and emits it downstream, or an
 * empty string if the token key is unset.
 */
package com.alletia.vpn.datastore.impl

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class NotificationTokenMapCollector(private val downstream: FlowCollector<String>) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        val token = value[GlobalDataStoreImpl.NOTIFICATION_TOKEN] ?: ""
        downstream.emit(token)
    }
}
