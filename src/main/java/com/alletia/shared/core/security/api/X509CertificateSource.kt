/*
 * Exposes stored certificate material: the client certificate, the root and intermediate CA
 * certificates, and the private key, all nullable, with key retrieval able to throw key-store
 * exceptions.
 */
package com.alletia.shared.core.security.api

import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.PrivateKey
import java.security.UnrecoverableKeyException
import java.security.cert.X509Certificate

interface X509CertificateSource {

    fun hasCertificate(): Boolean

    fun getClientCertificate(): X509Certificate?

    fun getRootCa(): X509Certificate?

    fun getIntermediateCa(): X509Certificate?

    @Throws(KeyStoreException::class, NoSuchAlgorithmException::class, UnrecoverableKeyException::class)
    fun getPrivateKey(): PrivateKey?
}
