/*
 * Stores the given language code under its preferences key, replacing any previous one.
 */
package com.alletia.vpn.datastore.impl

import androidx.datastore.preferences.core.MutablePreferences

private fun MutablePreferences.saveLanguage(languageCode: String) {
    this[GlobalDataStoreImpl.LANGUAGE] = languageCode
}
