/*
 * Suspend transform that stores the given subscription string under CERTIFICATE_SUBSCRIPTION in
 * MutablePreferences, replacing any earlier value there.
 */
package com.alletia.vpn.datastore.impl

import androidx.datastore.preferences.core.MutablePreferences

internal class SaveCertificateSubscription(
    private val subscription: String
) : suspend (MutablePreferences) -> Unit {
    override suspend operator fun invoke(preferences: MutablePreferences) =
        preferences.set(UserDataStoreImpl.CERTIFICATE_SUBSCRIPTION, subscription)
}
