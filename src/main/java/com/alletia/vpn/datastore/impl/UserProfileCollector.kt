/*
 * Forwards the USER_PROFILE string from every Preferences snapshot, repeats included, and emits an
 * empty string when it is unset.
 */
package com.alletia.vpn.datastore.impl

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class UserProfileCollector(
    private val downstream: FlowCollector<String>
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        downstream.emit(value[UserDataStoreImpl.USER_PROFILE] ?: "")
    }
}
