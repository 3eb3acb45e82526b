package com.alletia.vpn.datastore.impl

import androidx.datastore.preferences.core.MutablePreferences

/**
 * Replaces the previously recorded sent notification token; an empty value is stored too.
 */
internal fun MutablePreferences.saveSentToken(value: String) {
    this[GlobalDataStoreImpl.SENT_NOTIFICATION_TOKEN] = value
}
