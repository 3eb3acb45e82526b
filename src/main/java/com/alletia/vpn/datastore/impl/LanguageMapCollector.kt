/*
 * Forwards the stored language string from each Preferences snapshot downstream, substituting an
 * empty string when no language key is present.
 */
package com.alletia.vpn.datastore.impl

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class LanguageMapCollector(private val downstream: FlowCollector<String>) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        val language = value[GlobalDataStoreImpl.LANGUAGE] ?: ""
        downstream.emit(language)
    }
}
