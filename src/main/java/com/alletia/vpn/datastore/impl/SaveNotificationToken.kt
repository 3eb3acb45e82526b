/*
 * Writes the notification token into a preferences edit, replacing any earlier token.
 */
package com.alletia.vpn.datastore.impl

import androidx.datastore.preferences.core.MutablePreferences

private fun MutablePreferences.saveNotificationToken(value: String) {
    this[GlobalDataStoreImpl.NOTIFICATION_TOKEN] = value
}
