package com.alletia.shared.core.domain.repository.billingApi

/**
 * Stores the client certificate and the subscription it was issued for, both read back as
 * suspending calls.
 */
interface ClientCertificateRepository {

    /**
     * Fetches the client certificate and stores it.
     */
    suspend fun obtainCertificate(accessToken: String): Result<Unit>

    /**
     * Checks whether a client certificate has been obtained and stored.
     */
    suspend fun hasCertificate(): Boolean

    /** Subscription for which the client certificate was issued. **/
    suspend fun getIssuedSubscription(): String

    /**
     * Keep this in step with obtainCertificate so getIssuedSubscription describes the certificate
     * actually held.
     */
    suspend fun saveIssuedSubscription(subscription: String)

    /**
     * Clears the stored client certificate.
     */
    suspend fun clearCertificate()
}
