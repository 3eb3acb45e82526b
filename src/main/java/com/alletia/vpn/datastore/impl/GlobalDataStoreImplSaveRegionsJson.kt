package com.alletia.vpn.datastore.impl

import androidx.datastore.preferences.core.MutablePreferences

/**
 * Overwrites any stored regions JSON under the shared key; the string is stored unparsed.
 */
internal fun MutablePreferences.saveRegionsJson(json: String) {
    this[GlobalDataStoreImpl.REGIONS_JSON] = json
}
