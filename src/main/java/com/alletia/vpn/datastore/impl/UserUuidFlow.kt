/*
 * Presents a Preferences flow as a String flow, sending upstream snapshots through a new
 * UserUuidCollector on each collect.
 */
package com.alletia.vpn.datastore.impl

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class UserUuidFlow(private val upstream: Flow<Preferences>): Flow<String> {
    override suspend fun collect(collector: FlowCollector<String>) =
        upstream.collect(UserUuidCollector(collector))
}
