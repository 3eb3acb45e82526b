/*
 * Forwards the REFRESH_TOKEN_SAVED_AT value from every Preferences snapshot, repeats included, and
 * emits 0 when the key is absent.
 */
package com.alletia.vpn.datastore.impl

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class RefreshTokenSavedAtCollector(
    private val downstream: FlowCollector<Long>
): FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) =
        downstream.emit(value[UserDataStoreImpl.REFRESH_TOKEN_SAVED_AT] ?: 0L)
}
