/*
 * Holds the privacy policy consent flag: the read and the write return Result, and a Flow streams
 * the flag.
 */
package com.alletia.vpn.core.domain.privacy.repository

import kotlinx.coroutines.flow.Flow

interface ConsentRepository {
    suspend fun getPolicyConsentConfirmation(): Result<Boolean>
    val observerConsentPolicy: Flow<Boolean>
    suspend fun setPolicyConsentConfirmation(value: Boolean): Result<Unit>
}
