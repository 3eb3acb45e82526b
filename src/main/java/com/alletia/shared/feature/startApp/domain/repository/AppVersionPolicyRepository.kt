/*
 * Looks up the version policy for a platform name, or returns null when there is none.
 */
package com.alletia.shared.feature.startApp.domain.repository

import com.alletia.shared.feature.startApp.domain.model.AppVersionPolicy

interface AppVersionPolicyRepository {
    suspend fun getPolicy(platform: String): AppVersionPolicy?
}
