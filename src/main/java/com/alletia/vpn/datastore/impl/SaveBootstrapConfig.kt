/*
 * Writes the bootstrap config string into a preferences edit, replacing any earlier value.
 */
package com.alletia.vpn.datastore.impl

import androidx.datastore.preferences.core.MutablePreferences

private fun MutablePreferences.saveBootstrapConfig(value: String) {
    this[GlobalDataStoreImpl.BOOTSTRAP_CONFIG] = value
}
