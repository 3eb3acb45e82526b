/*
 * Stores the privacy consent flag as a boolean preference inside a preferences edit.
 */
package com.alletia.vpn.datastore.impl

import androidx.datastore.preferences.core.MutablePreferences

private fun MutablePreferences.savePrivacyConsentConfirmation(value: Boolean) {
    this[GlobalDataStoreImpl.PRIVACY_CONSENT] = value
}
