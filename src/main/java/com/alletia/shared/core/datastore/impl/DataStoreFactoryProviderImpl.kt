/*
 * Builds Preferences DataStores whose file location comes from the injected path provider.
 */
package com.alletia.shared.core.datastore.impl

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.Preferences

import com.alletia.shared.core.datastore.api.DataStoreFactoryProvider
import com.alletia.shared.core.datastore.api.DataStorePathProvider

import okio.Path.Companion.toPath

class DataStoreFactoryProviderImpl(
        private val pathProvider: DataStorePathProvider,
) : DataStoreFactoryProvider {

    /**
     * Every call makes a new DataStore, and DataStore allows only one active instance per file, so
     * callers should keep one per name.
     */
    override fun create(name: String): DataStore<Preferences> =
            PreferenceDataStoreFactory.createWithPath(
                    produceFile = { pathProvider.producePath(name).toPath() },
            )
}
