package com.alletia.vpn.datastore.api

import kotlinx.coroutines.flow.Flow

/**
 * Each value is a Flow that emits null until a value has been saved, so readers must handle the
 * unset case.
 */
interface GlobalDataStore {

    val regionsJson: Flow<String?>
    suspend fun saveRegionsJson(json: String)

    val language: Flow<String?>
    suspend fun saveLanguage(languageCode: String)

    val proxyInboundPort: Flow<Int?>
    suspend fun saveProxyInboundPort(port: Int)
    /**
     * Removes the stored port, so proxyInboundPort goes back to emitting null.
     */
    suspend fun clearProxyInboundPort()

    val bootstrapConfig: Flow<String?>
    suspend fun saveBootstrapConfig(value: String)

    val privacyConsentConfirmation: Flow<Boolean?>
    suspend fun savePrivacyConsentConfirmation(value: Boolean)

    val notificationToken: Flow<String?>
    suspend fun saveNotificationToken(value: String)

    val collapsedSubscriptions: Flow<String?>
    suspend fun saveCollapsedSubscriptions(value: String)

    val sentToken: Flow<String?>
    suspend fun saveSentToken(value: String)

    /** Токены автопродлений (purchase_token), которые уже обработаны. */
    val handledAutoRenewalPurchaseTokens: Flow<Set<String>>
    /**
     * Marking is by value, and the set has no duplicates, so marking the same token twice leaves
     * it unchanged.
     */
    suspend fun markAutoRenewalPurchaseTokenHandled(purchaseToken: String)

    /** Версии обновления приложения, по которым диалог уже показан. */
    val shownAppUpdateVersions: Flow<Set<String>>
    /**
     * Lets the update dialog be shown once per version string.
     */
    suspend fun markAppUpdateVersionShown(version: String)
}
