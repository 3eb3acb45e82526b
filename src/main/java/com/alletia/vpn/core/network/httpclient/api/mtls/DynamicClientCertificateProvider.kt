/*
 * Reports whether a client certificate is held and can clear it.
 */
package com.alletia.vpn.core.network.httpclient.api.mtls

interface DynamicClientCertificateProvider {
    fun hasCertificate(): Boolean

    fun clear()
}
