/*
 * Reads and writes one privacy-consent flag: observers get the data source's confirmation flow,
 * the one-shot getter takes only that flow's first emission, and the setter passes the value
 * straight to the save call.
 */
package com.alletia.vpn.core.data.privacy.repository

import co.touchlab.kermit.Logger

import com.alletia.shared.core.data.dataSource.confirmConsent.LocalConsentDataSource
import com.alletia.vpn.core.domain.privacy.repository.ConsentRepository

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first

/**
 * Implementation of [ConsentRepository] that delegates persistence to
 * [LocalConsentDataSource].
 *
 * All public suspend functions return [Result] — exceptions are logged and
 * returned as a failure.
 */
class ConsentRepositoryImpl(
    private val dataSource: LocalConsentDataSource
) : ConsentRepository {

    private val logger = Logger.withTag(TAG)

    /**
     * Exposed unchanged, so collectors see every later value the data source emits, not just the
     * current one.
     */
    override val observerConsentPolicy: Flow<Boolean> =
        dataSource.getPrivacyConsentConfirmation()

    override suspend fun getPolicyConsentConfirmation(): Result<Boolean> {
        return try {
            // first() suspends until the flow emits once; an empty flow makes it throw, which the
            // catch turns into a failure.
            val value = dataSource.getPrivacyConsentConfirmation().first()
            Result.success(value)
        } catch (e: Exception) {
            logger.e(e) { "getPolicyConsentConfirmationError" }
            Result.failure(e)
        }
    }

    override suspend fun setPolicyConsentConfirmation(value: Boolean): Result<Unit> {
        return try {
            dataSource.savePrivacyConsentConfirmation(value)
            Result.success(Unit)
        } catch (e: Exception) {
            logger.e(e) { "setPolicyConsentConfirmationError" }
            Result.failure(e)
        }
    }

    private companion object {
        const val TAG = "ConsentRepositoryImpl"
    }
}
