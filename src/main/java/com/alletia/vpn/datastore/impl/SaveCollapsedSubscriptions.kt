/*
 * Stores the collapsed subscriptions string under its key, replacing whatever value was saved
 * before.
 */
package com.alletia.vpn.datastore.impl

import androidx.datastore.preferences.core.MutablePreferences

private fun MutablePreferences.saveCollapsedSubscriptions(value: String) {
    this[GlobalDataStoreImpl.COLLAPSED_SUBSCRIPTIONS] = value
}
