package com.alletia.vpn.datastore.api

import kotlinx.coroutines.flow.Flow

/**
 * Each value is a Flow that emits null or an empty default until a value has been saved, so
 * readers must handle the unset case.
 */
interface GlobalDataStore {

    fun getRegionsJson(): Flow<String>
    suspend fun saveRegionsJson(json: String)

    fun getLanguage(): Flow<String>
    suspend fun saveLanguage(languageCode: String)

    fun getProxyInboundPort(): Flow<Int?>
    suspend fun saveProxyInboundPort(port: Int)
    /**
     * Removes the stored port, so proxyInboundPort goes back to emitting null.
     */
    suspend fun clearProxyInboundPort()

    fun getBootstrapConfig(): Flow<String>
    suspend fun saveBootstrapConfig(value: String)

    fun getPrivacyConsentConfirmation(): Flow<Boolean>
    suspend fun savePrivacyConsentConfirmation(value: Boolean)

    fun getNotificationToken(): Flow<String?>
    suspend fun saveNotificationToken(value: String)

    fun getCollapsedSubscriptions(): Flow<String?>
    suspend fun saveCollapsedSubscriptions(value: String)

    fun getSentToken(): Flow<String?>
    suspend fun saveSentToken(value: String)

    /** Токены автопродлений (purchase_token), которые уже обработаны. */
    fun getHandledAutoRenewalPurchaseTokens(): Flow<Set<String>>
    /**
     * Marking is by value, and the set has no duplicates, so marking the same token twice leaves
     * it unchanged.
     */
    suspend fun markAutoRenewalPurchaseTokenHandled(purchaseToken: String)

    /** Версии обновления приложения, по которым диалог уже показан. */
    fun getShownAppUpdateVersions(): Flow<Set<String>>
    /**
     * Lets the update dialog be shown once per version string.
     */
    suspend fun markAppUpdateVersionShown(version: String)
}
