/*
 * Store of latest-version strings whose update prompt was already shown.
 */
package com.alletia.shared.feature.startApp.domain.repository

interface AppUpdatePromptRepository {
    suspend fun getShownVersions(): Set<String>
    suspend fun markShown(version: String)
}
