/*
 * Exposes the store's privacy-consent flag as a Flow, adding no caching, and writes a new value
 * through a suspending save.
 */
package com.alletia.shared.core.data.dataSource.confirmConsent

import com.alletia.vpn.datastore.api.GlobalDataStore
import kotlinx.coroutines.flow.Flow

class LocalConsentDataSource(
    private val dataStore: GlobalDataStore,
) {
    fun getPrivacyConsentConfirmation(): Flow<Boolean> {
        return dataStore.getPrivacyConsentConfirmation()
    }

    suspend fun savePrivacyConsentConfirmation(value: Boolean) {
        dataStore.savePrivacyConsentConfirmation(value)
    }
}
