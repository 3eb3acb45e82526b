/*
 * Keeps the client certificate in step with the user's subscription. Each call builds a key from
 * the profile's status and expiry and compares it with the key stored for the last issued
 * certificate. A new certificate is requested only when the keys differ and the profile has a
 * subscription. The key is saved only once the outcome is final, so other failures are retried on
 * the next call.
 */
package com.alletia.shared.core.domain.useCase.billingApi

import co.touchlab.kermit.Logger
import com.alletia.shared.core.domain.model.billingApi.SubscriptionRequiredException
import com.alletia.shared.core.domain.model.billingApi.UserProfile
import com.alletia.shared.core.domain.model.billingApi.hasSubscription
import com.alletia.shared.core.domain.repository.billingApi.ClientCertificateRepository
import com.alletia.vpn.core.domain.api.billing.repository.TokenProvider
import java.util.concurrent.CancellationException
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Reissues the client certificate when the user's subscription changes.
 *
 * Compares the current subscription with the one the stored certificate was issued for
 * and obtains a new certificate only when they differ.
 *
 * All failures are logged and swallowed; a user without a subscription is recorded
 * without obtaining a certificate.
 */
class SyncClientCertificateUseCase(
    private val certRepository: ClientCertificateRepository,
    private val tokenProvider: TokenProvider,
) {
    private val logger = Logger.withTag(TAG)
    /**
     * Serializes calls so two overlapping syncs cannot both request a certificate or save keys out
     * of order.
     */
    private val mutex = Mutex()

    suspend operator fun invoke(profile: UserProfile) {
        try {
            mutex.withLock { sync(profile) }
        } catch (e: CancellationException) {
            // Rethrown so coroutine cancellation is not logged and swallowed by the generic catch
            // below.
            throw e
        } catch (e: Exception) {
            logger.e(e) { "certificate sync failed" }
        }
    }

    private suspend fun sync(profile: UserProfile) {
        // Nulls become empty text, so status "active" with no expiry gives "active|".
        val subscription = "${profile.subscriptionStatus ?: ""}|${profile.subscriptionExpiresAt ?: ""}"
        val issuedSubscription = certRepository.getIssuedSubscription()

        if (subscription == issuedSubscription) {
            return
        }

        if (!profile.hasSubscription) {
            // Saving the key stops repeated checks until the subscription fields change.
            certRepository.saveIssuedSubscription(subscription)
            return
        }

        logger.i { "subscription changed, reissuing client certificate" }
        val accessToken = tokenProvider.getTokens().accessToken
        certRepository.obtainCertificate(accessToken)
            .onSuccess {
                logger.i { "client certificate reissued" }
                certRepository.saveIssuedSubscription(subscription)
            }
            .onFailure { error ->
                when (error) {
                    is SubscriptionRequiredException -> {
                        logger.i { "certificate is not issued, subscription required" }
                        // This refusal counts as settled, so its key is saved like a success.
                        certRepository.saveIssuedSubscription(subscription)
                    }
                    else -> logger.e(error) { "failed to reissue client certificate" }
                }
            }
    }

    private companion object {
        const val TAG = "SyncClientCertificateUseCase"
    }
}
