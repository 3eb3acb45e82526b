/*
 * Records a purchase token as handled by adding it to a persisted string set inside a preferences
 * edit.
 */
package com.alletia.vpn.datastore.impl

import androidx.datastore.preferences.core.MutablePreferences

private fun MutablePreferences.markAutoRenewalPurchaseTokenHandled(
    purchaseToken: String
) {
    val current = this[GlobalDataStoreImpl.HANDLED_AUTO_RENEWAL_PURCHASE_TOKENS] ?: emptySet()
    // Marking the same token twice leaves the set unchanged.
    this[GlobalDataStoreImpl.HANDLED_AUTO_RENEWAL_PURCHASE_TOKENS] = current + purchaseToken
}
