/*
 * Stores app-wide settings in one Preferences DataStore, which the injected factory creates under
 * the name "global_data_store". Each getter maps the store's data flow to a single key. A missing
 * entry becomes a default ("", false or an empty set), or stays null where the flow type is
 * nullable. Each save, mark or clear call runs one DataStore edit transaction. The companion keys
 * are shared with the top-level MutablePreferences extensions, so a caller can write the same
 * entries while batching other changes inside its own edit block.
 */
package com.alletia.vpn.datastore.impl

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.core.stringSetPreferencesKey

import com.alletia.shared.core.datastore.api.DataStoreFactoryProvider
import com.alletia.vpn.datastore.api.GlobalDataStore

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import androidx.datastore.preferences.core.MutablePreferences

internal class GlobalDataStoreImpl(
    private val dataStoreFactoryProvider: DataStoreFactoryProvider,
) : GlobalDataStore {

    /**
     * Every getter and writer in this class uses this one store, so a completed edit is emitted to
     * any collector of the getter flows.
     */
    val globalDataStore: DataStore<Preferences> = dataStoreFactoryProvider.create("global_data_store")

    /**
     * A missing key reads as "", so callers cannot tell an empty saved string from one that was
     * never stored; the same holds for the language and bootstrap config getters.
     */
    override fun getRegionsJson(): Flow<String> = globalDataStore.data
        .map { it[REGIONS_JSON] ?: "" }

    override suspend fun saveRegionsJson(json: String) {
        globalDataStore.edit { prefs -> prefs[REGIONS_JSON] = json }
    }

    override fun getLanguage(): Flow<String> = globalDataStore.data
        .map { it[LANGUAGE] ?: "" }

    override suspend fun saveLanguage(languageCode: String) {
        globalDataStore.edit { prefs -> prefs[LANGUAGE] = languageCode }
    }

    /**
     * Null means no port has been saved, or it was removed by clearProxyInboundPort.
     */
    override fun getProxyInboundPort(): Flow<Int?> = globalDataStore.data
        .map { it[PROXY_INBOUND_PORT] }

    override suspend fun saveProxyInboundPort(port: Int) {
        globalDataStore.edit { prefs -> prefs[PROXY_INBOUND_PORT] = port }
    }

    override suspend fun clearProxyInboundPort() {
        globalDataStore.edit { prefs -> prefs.remove(PROXY_INBOUND_PORT) }
    }

    override fun getBootstrapConfig(): Flow<String> = globalDataStore.data
        .map { it[BOOTSTRAP_CONFIG] ?: "" }

    override suspend fun saveBootstrapConfig(value: String) {
        globalDataStore.edit { prefs -> prefs[BOOTSTRAP_CONFIG] = value }
    }

    /**
     * Consent reads as false until a value is explicitly saved.
     */
    override fun getPrivacyConsentConfirmation(): Flow<Boolean> =
        globalDataStore.data.map { it[PRIVACY_CONSENT] ?: false }

    override suspend fun savePrivacyConsentConfirmation(value: Boolean) {
        globalDataStore.edit { prefs -> prefs[PRIVACY_CONSENT] = value }
    }

    /**
     * Null until the first save, unlike the String getters above, which default to "".
     */
    override fun getNotificationToken(): Flow<String?> = globalDataStore.data
        .map { it[NOTIFICATION_TOKEN] }

    override suspend fun saveNotificationToken(value: String) {
        globalDataStore.edit { prefs -> prefs[NOTIFICATION_TOKEN] = value }
    }

    override fun getSentToken(): Flow<String?> = globalDataStore.data.map { it[SENT_NOTIFICATION_TOKEN] }

    override suspend fun saveSentToken(value: String) {
        globalDataStore.edit { prefs -> prefs[SENT_NOTIFICATION_TOKEN] = value }
    }

    override fun getCollapsedSubscriptions(): Flow<String?> =
        globalDataStore.data.map { it[COLLAPSED_SUBSCRIPTIONS] }

    override suspend fun saveCollapsedSubscriptions(value: String) {
        globalDataStore.edit { prefs -> prefs[COLLAPSED_SUBSCRIPTIONS] = value }
    }

    override fun getHandledAutoRenewalPurchaseTokens(): Flow<Set<String>> =
        globalDataStore.data.map { it[HANDLED_AUTO_RENEWAL_PURCHASE_TOKENS] ?: emptySet() }

    /**
     * The read and the write happen in the same edit transaction, so the new set is built from the
     * stored value at that moment. Adding a token already present leaves the set unchanged, for
     * example {a} + a gives {a}.
     */
    override suspend fun markAutoRenewalPurchaseTokenHandled(purchaseToken: String) {
        globalDataStore.edit { prefs ->
            prefs[HANDLED_AUTO_RENEWAL_PURCHASE_TOKENS] =
                (prefs[HANDLED_AUTO_RENEWAL_PURCHASE_TOKENS] ?: emptySet()) + purchaseToken
        }
    }

    override fun getShownAppUpdateVersions(): Flow<Set<String>> =
        globalDataStore.data.map { it[SHOWN_APP_UPDATE_VERSIONS] ?: emptySet() }

    /**
     * Uses the same read-modify-write pattern as the purchase tokens, so marking a version twice
     * has no further effect.
     */
    override suspend fun markAppUpdateVersionShown(version: String) {
        globalDataStore.edit { prefs ->
            prefs[SHOWN_APP_UPDATE_VERSIONS] =
                (prefs[SHOWN_APP_UPDATE_VERSIONS] ?: emptySet()) + version
        }
    }

    /**
     * The string names are the stored key names, so changing one leaves existing data under the
     * old name, and the getter falls back to its default.
     */
    internal companion object {
        val REGIONS_JSON = stringPreferencesKey("regions_json")
        val LANGUAGE = stringPreferencesKey("language")
        val PROXY_INBOUND_PORT = intPreferencesKey("proxy_inbound_port")
        val BOOTSTRAP_CONFIG = stringPreferencesKey("bootstrap_config")
        val PRIVACY_CONSENT = booleanPreferencesKey("privacy_consent")
        val NOTIFICATION_TOKEN = stringPreferencesKey("notification_token")
        val SENT_NOTIFICATION_TOKEN = stringPreferencesKey("sent_notification_token")
        val COLLAPSED_SUBSCRIPTIONS = stringPreferencesKey("collapsed_subscriptions")
        val HANDLED_AUTO_RENEWAL_PURCHASE_TOKENS =
            stringSetPreferencesKey("handled_auto_renewal_purchase_tokens")
        val SHOWN_APP_UPDATE_VERSIONS =
            stringSetPreferencesKey("shown_app_update_versions")
    }
}

/**
 * Only changes the preferences object it is given, so the value is persisted only when this is
 * called inside an edit block. It writes the same entry that saveRegionsJson writes.
 */
internal fun MutablePreferences.saveRegionsJson(json: String) {
    this[GlobalDataStoreImpl.REGIONS_JSON] = json
}

/**
 * Same as above for the sent notification token. It lets this value be saved in one transaction
 * together with other changes.
 */
internal fun MutablePreferences.saveSentToken(value: String) {
    this[GlobalDataStoreImpl.SENT_NOTIFICATION_TOKEN] = value
}
