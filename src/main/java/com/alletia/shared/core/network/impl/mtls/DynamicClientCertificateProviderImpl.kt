/*
 * Adapts the certificate key store to the client-certificate provider interface, delegating each
 * call directly to it and keeping no state of its own.
 */
package com.alletia.shared.core.network.impl.mtls

import com.alletia.shared.core.security.api.CertificatesKeyStore
import com.alletia.vpn.core.network.httpclient.api.mtls.DynamicClientCertificateProvider

class DynamicClientCertificateProviderImpl(
    private val certificatesKeyStore: CertificatesKeyStore,
) : DynamicClientCertificateProvider {
    override fun hasCertificate(): Boolean = certificatesKeyStore.hasCertificate()

    override fun clear() {
        certificatesKeyStore.clear()
    }
}
