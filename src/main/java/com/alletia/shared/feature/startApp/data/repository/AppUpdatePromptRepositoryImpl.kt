/*
 * Records which app update versions have already been shown to the user, reading and writing that
 * set through the global data store.
 */
package com.alletia.shared.feature.startApp.data.repository

import com.alletia.shared.feature.startApp.domain.repository.AppUpdatePromptRepository
import com.alletia.vpn.datastore.api.GlobalDataStore
import kotlinx.coroutines.flow.first

class AppUpdatePromptRepositoryImpl(
    private val dataStore: GlobalDataStore,
) : AppUpdatePromptRepository {
    override suspend fun getShownVersions(): Set<String> {
        // Reads only the first value the flow emits, so callers get a one-time snapshot rather
        // than later changes.
        return dataStore.getShownAppUpdateVersions().first()
    }

    override suspend fun markShown(version: String) {
        dataStore.markAppUpdateVersionShown(version)
    }
}
