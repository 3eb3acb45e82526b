/*
 * Adds a version to the persisted set of shown app update versions within a preferences edit.
 */
package com.alletia.vpn.datastore.impl

import androidx.datastore.preferences.core.MutablePreferences

private fun MutablePreferences.markAppUpdateVersionShown(
    version: String
) {
    val current = this[GlobalDataStoreImpl.SHOWN_APP_UPDATE_VERSIONS] ?: emptySet()
    // An absent set counts as empty, and adding an existing version leaves the set unchanged.
    this[GlobalDataStoreImpl.SHOWN_APP_UPDATE_VERSIONS] = current + version
}
