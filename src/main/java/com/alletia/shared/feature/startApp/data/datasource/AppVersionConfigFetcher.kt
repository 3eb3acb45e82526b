package com.alletia.shared.feature.startApp.data.datasource

/**
 * Access to the remote config value for app versions.
 */
interface AppVersionConfigFetcher {
    /**
     * Refreshes the config values.
     */
    suspend fun refresh()

    /**
     * Returns the activated config payload, or null when it is unavailable.
     */
    val activated: String?

    companion object {
        // Key under which the remote config stores the app version payload that activated returns.
        const val CONFIG_KEY: String = "app_versions"
    }
}
