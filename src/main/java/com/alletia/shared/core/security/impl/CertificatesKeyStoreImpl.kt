/*
 * Manages one client key entry in a KeyStore for mutual TLS. It generates an EC secp256r1 key pair
 * and returns a PEM certificate signing request for it, then stores the private key together with
 * the signed chain supplied later. Between those two calls the key pair lives only in memory, so
 * saveCertificateChain must follow generateKeyPairAndCreateCsr on the same instance, and
 * discardPendingKey or clear drops it. Certificate getters pick entries from the stored chain by
 * position, and every save or delete writes the whole keystore to a file.
 */
package com.alletia.shared.core.security.impl

import com.alletia.shared.core.security.api.CertificatesKeyStore
import com.alletia.shared.core.security.api.X509CertificateSource
import com.alletia.shared.core.security.di.KEY_STORE_FILE
import com.alletia.shared.core.security.di.KEY_STORE_PASSWORD
import java.io.ByteArrayInputStream
import java.io.FileOutputStream
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.PrivateKey
import java.security.UnrecoverableKeyException
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import java.security.spec.ECGenParameterSpec
import java.util.Base64
import org.bouncycastle.asn1.x500.X500Name
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder
import org.bouncycastle.pkcs.jcajce.JcaPKCS10CertificationRequestBuilder

internal class CertificatesKeyStoreImpl(
    private val keyStore: KeyStore
) : CertificatesKeyStore, X509CertificateSource {

    /**
     * Key pair waiting for its signed chain. A second CSR call replaces it, so only the most
     * recent CSR's key can be paired with a returned chain.
     */
    private var pendingKeyPair: KeyPair? = null

    override fun generateKeyPairAndCreateCsr(identity: String): String {
        val generator = KeyPairGenerator.getInstance("EC")
        generator.initialize(ECGenParameterSpec("secp256r1"))
        val pair = generator.generateKeyPair()

        pendingKeyPair = pair
        return createCsrPem(pair, identity)
    }

    override fun saveCertificateChain(chainPem: String) {
        val chain = parseCertificateChain(chainPem)
        // The chain is parsed before this check, so a body whose base64 fails to decode throws
        // before the pending key is used or cleared.
        val keyPair = pendingKeyPair ?: error("No pending key pair. Call generateKeyPairAndCreateCsr first.")

        // The entry has no key password and overwrites any earlier entry under the same alias.
        keyStore.setKeyEntry(KEY_ALIAS, keyPair.private, null, chain)
        pendingKeyPair = null
        persistKeyStore()
    }

    /**
     * A missing alias gives false, and so does a stored chain of fewer than three certificates,
     * for example a two-element chain.
     */
    override fun hasCertificate(): Boolean = keyStore.containsAlias(KEY_ALIAS) &&
            (keyStore.getCertificateChain(KEY_ALIAS)?.size ?: 0) >= SIGNED_CHAIN_SIZE

    override fun discardPendingKey() {
        pendingKeyPair = null
    }

    /**
     * The chain is read leaf first, so index 0 is the client certificate.
     */
    override fun getClientCertificate(): X509Certificate? = keyStore.getCertificateChain(KEY_ALIAS)
        ?.map { it as X509Certificate }
        ?.firstOrNull()

    /**
     * With a two-element chain this returns the second element, the same one getIntermediateCa
     * returns.
     */
    override fun getRootCa(): X509Certificate? = keyStore.getCertificateChain(KEY_ALIAS)
        ?.map { it as X509Certificate }
        ?.lastOrNull()

    override fun getIntermediateCa(): X509Certificate? = keyStore.getCertificateChain(KEY_ALIAS)
        ?.map { it as X509Certificate }
        ?.getOrNull(1)

    @Throws(KeyStoreException::class, NoSuchAlgorithmException::class, UnrecoverableKeyException::class)
    override fun getPrivateKey(): PrivateKey? = keyStore.getKey(KEY_ALIAS, null) as? PrivateKey

    override fun clear() {
        keyStore.deleteEntry(KEY_ALIAS)
        pendingKeyPair = null
        persistKeyStore()
    }

    /**
     * The keystore is written with KEY_STORE_PASSWORD after creating missing parent directories;
     * FileOutputStream truncates any existing file.
     */
    private fun persistKeyStore()  {
        KEY_STORE_FILE.also { file ->
            file.parentFile?.mkdirs()
            FileOutputStream(file).use { output ->
                keyStore.store(output, KEY_STORE_PASSWORD)
            }
        }
    }

    /**
     * The subject holds only a CN. The request is signed with the new private key. The PEM body is
     * a single unwrapped base64 line.
     */
    private fun createCsrPem(keyPair: KeyPair, identity: String): String {
        val subject = X500Name("CN=$identity")
        val signer = JcaContentSignerBuilder("SHA256withECDSA").build(keyPair.private)
        val csr = JcaPKCS10CertificationRequestBuilder(subject, keyPair.public).build(signer)

        return buildString {
            appendLine("-----BEGIN CERTIFICATE REQUEST-----")
            appendLine(Base64.getEncoder().encodeToString(csr.encoded))
            append("-----END CERTIFICATE REQUEST-----")
        }
    }

    private fun parseSingleCertificate(pem: String): X509Certificate? = runCatching {
        val derBase64 = pem
            .replace("-----BEGIN CERTIFICATE-----", "")
            .replace("-----END CERTIFICATE-----", "")
            .replace("\\n", "")
            .replace("\\s".toRegex(), "")
        val derBytes = Base64.getDecoder().decode(derBase64)
        val factory = CertificateFactory.getInstance("X.509")
        factory.generateCertificate(ByteArrayInputStream(derBytes)) as X509Certificate
    }.getOrNull()

    private fun parseCertificateChain(chainPem: String): Array<X509Certificate> {
        val factory = CertificateFactory.getInstance("X.509")
        val begin = "-----BEGIN CERTIFICATE-----"
        val end = "-----END CERTIFICATE-----"
        // The lazy match makes each BEGIN/END pair its own certificate, kept in input order. Text
        // outside the markers is ignored, and input with no pairs yields an empty array.
        val regex = Regex("$begin([\\s\\S]*?)$end")

        return regex.findAll(chainPem).map { match ->
            val der = Base64.getDecoder().decode(match.groupValues[1].replace("\\s".toRegex(), ""))
            factory.generateCertificate(ByteArrayInputStream(der)) as X509Certificate
        }.toList().toTypedArray()
    }

    private companion object {
        const val KEY_ALIAS = "sirius_vpn_mtls_client"
        /**
         * Leaf, intermediate and root.
         */
        const val SIGNED_CHAIN_SIZE = 3
    }
}
