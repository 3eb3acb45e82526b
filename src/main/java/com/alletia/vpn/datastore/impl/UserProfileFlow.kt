/*
 * Presents a Preferences flow as a String flow, sending upstream snapshots through a new
 * UserProfileCollector on each collect.
 */
package com.alletia.vpn.datastore.impl

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class UserProfileFlow(private val upstream: Flow<Preferences>): Flow<String> {
    override suspend fun collect(collector: FlowCollector<String>) =
        upstream.collect(UserProfileCollector(collector))
}
