/*
 * Obtains a client certificate for the device from the billing API and keeps it, together with the
 * subscription it was issued for. The public request path takes a mutex, generates a key pair and
 * CSR under the device identity, and sends them with the access token. On success it stores the
 * returned chain, rebuilds the mTLS client and waits briefly before reporting success. On any
 * failure it discards the pending key. Clearing resets both the key store and the saved
 * subscription.
 */
package com.alletia.shared.core.data.repository.billingApi

import co.touchlab.kermit.Logger
import com.alletia.shared.core.data.dataSource.billingApi.ClientCertificateBillingDataSource
import com.alletia.shared.core.data.model.billingApi.BillingErrorCodes
import com.alletia.shared.core.data.model.vpn.api.ApiResult
import com.alletia.shared.core.domain.model.billingApi.SubscriptionRequiredException
import com.alletia.shared.core.domain.repository.billingApi.BillingBaseUrlProvider
import com.alletia.shared.core.domain.repository.billingApi.ClientCertificateRepository
import com.alletia.shared.core.domain.repository.device.DeviceInfoRepository
import com.alletia.shared.core.network.api.client.MtlsHttpClientHolder
import com.alletia.shared.core.security.api.CertificatesKeyStore
import com.alletia.shared.core.util.currentTimeMillis
import com.alletia.shared.feature.auth.data.dto.request.ClientCertRequestDto
import com.alletia.vpn.datastore.api.UserDataStore
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Implementation of [ClientCertificateRepository].
 *
 * Uses [ClientCertificateBillingDataSource] for billing API communication
 * and [CertificatesKeyStore] for key storage operations.
 */
class ClientCertificateRepositoryImpl(
    private val billingDataSource: ClientCertificateBillingDataSource,
    private val certificatesKeyStore: CertificatesKeyStore,
    private val deviceInfoRepository: DeviceInfoRepository,
    private val mtlsClientHolder: MtlsHttpClientHolder,
    private val billingBaseUrlProvider: BillingBaseUrlProvider,
    private val userDataStore: UserDataStore,
) : ClientCertificateRepository {

    private val logger = Logger.withTag(TAG)
    /**
     * Serializes obtainCertificate so two concurrent requests cannot interleave key generation,
     * chain saving and pending-key discard on the shared key store.
     */
    private val mutex = Mutex()

    /**
     * The pending-key discard runs only on failure. If the discard itself throws, that is logged
     * and swallowed, so the caller still gets the original failure.
     */
    override suspend fun obtainCertificate(accessToken: String): Result<Unit> {
        return mutex.withLock {
            requestAndSaveCertificate(accessToken).onFailure {
                // Drop the key pair generated for the failed request
                runCatching { certificatesKeyStore.discardPendingKey() }
                    .onFailure { logger.e(it) { "Failed to discard pending key" } }
            }
        }
    }

    private suspend fun requestAndSaveCertificate(accessToken: String): Result<Unit> {
        // Every step below can throw. Any exception is logged and returned as Result.failure, so
        // callers see errors as a Result rather than as a throw.
        return try {
            val deviceInfo = deviceInfoRepository.getInfo()
            val deviceId = deviceInfo.id
            logger.i { "Generating key and CSR for identity: $deviceId" }

            val csrPem = certificatesKeyStore.generateKeyPairAndCreateCsr(deviceId)
            // Converts epoch milliseconds to whole seconds by integer division, for example
            // 1700000000123 becomes 1700000000.
            val issuedAt = currentTimeMillis() / 1000

            val request = ClientCertRequestDto(
                csrPem = csrPem,
                identity = deviceId,
                issuedAt = issuedAt,
            )

            val baseUrl = billingBaseUrlProvider.getBaseUrl()
            val result = billingDataSource.requestClientCertificate(baseUrl, accessToken, request)

            when (result) {
                is ApiResult.Success -> {
                    val response = result.data
                    // A transport-level success can still carry success=false. In that case the
                    // chain is not saved, and the server message, or a default text, becomes the
                    // failure.
                    if (!response.success) {
                        logger.e { "Billing returned success=false: ${response.message}" }
                        return Result.failure(
                            Exception(response.message ?: "Certificate request failed"),
                        )
                    }
                    // The chain is stored before the mTLS client is rebuilt. Success is returned
                    // only after the registration delay has passed.
                    certificatesKeyStore.saveCertificateChain(response.chain)
                    logger.i { "Certificate obtained and saved to KeyStore" }
                    mtlsClientHolder.create()
                    logger.i { "Mtls client is created" }
                    delay(BACKEND_REGISTRATION_DELAY)
                }

                is ApiResult.Error -> {
                    val errorCode = result.error.code
                    // Only the subscription-required code is mapped to a typed exception that
                    // callers can match on. Every other code becomes a plain Exception whose
                    // message is the code.
                    if (errorCode == BillingErrorCodes.SUBSCRIPTION_REQUIRED.code) {
                        logger.i { "Certificate is not issued: subscription required" }
                        return Result.failure(SubscriptionRequiredException())
                    }

                    logger.e { "Billing error: $errorCode" }
                    return Result.failure(Exception(errorCode))
                }
            }

            Result.success(Unit)
        } catch (e: Exception) {
            logger.e(e) { "Failed to obtain certificate" }
            Result.failure(e)
        }
    }

    override suspend fun hasCertificate(): Boolean {
        return certificatesKeyStore.hasCertificate()
    }

    override suspend fun getIssuedSubscription(): String {
        // Reads just the current value of the flow and then stops collecting.
        return userDataStore.certificateSubscription.first()
    }

    override suspend fun saveIssuedSubscription(subscription: String) {
        userDataStore.saveCertificateSubscription(subscription)
    }

    /**
     * Resets the key store and the saved subscription together, so the stored subscription does
     * not outlive the certificate it describes.
     */
    override suspend fun clearCertificate() {
        certificatesKeyStore.clear()
        userDataStore.saveCertificateSubscription("")
        logger.i { "Certificate cleared from KeyStore" }
    }

    companion object {
        private const val TAG = "ClientCertificateRepositoryImpl"

        // Wait before reporting success so the backend can register the new certificate
        private val BACKEND_REGISTRATION_DELAY = 2.seconds
    }
}
