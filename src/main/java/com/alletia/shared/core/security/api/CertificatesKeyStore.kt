/*
 * Declares key-pair and signing-request generation, certificate chain saving, presence checks and
 * clearing.
 */
package com.alletia.shared.core.security.api

interface CertificatesKeyStore {

    fun generateKeyPairAndCreateCsr(identity: String): String

    fun saveCertificateChain(chainPem: String)

    fun hasCertificate(): Boolean

    fun discardPendingKey()

    fun clear()
}
