/*
 * Creates a Preferences DataStore for a given store name.
 */
package com.alletia.shared.core.datastore.api

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences

interface DataStoreFactoryProvider {

    fun create(name: String): DataStore<Preferences>
}
