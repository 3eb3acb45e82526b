/*
 * Reads and saves the app language code through the global data store, taking only the current
 * value from its flow on each read.
 */
package com.alletia.shared.core.data.dataSource.locale

import com.alletia.vpn.datastore.api.GlobalDataStore
import kotlinx.coroutines.flow.first

class LocalLocaleDataSource(
    private val dataStore: GlobalDataStore
) {
    suspend fun getLanguage(): String {
        return dataStore.getLanguage().first()
    }

    suspend fun saveLanguage(langCode: String) {
        dataStore.saveLanguage(langCode)
    }
}
