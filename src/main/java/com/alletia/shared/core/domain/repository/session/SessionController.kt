/*
 * Exposes authentication state as a Flow of Booleans and a suspending logOut that returns a
 * Result.
 */
package com.alletia.shared.core.domain.repository.session

import kotlinx.coroutines.flow.Flow

interface SessionController {
    fun isAuth(): Flow<Boolean>
    suspend fun logOut(): Result<Unit>
}
