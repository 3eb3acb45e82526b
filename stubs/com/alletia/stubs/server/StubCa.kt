// Stand-in for the service's certificate authority (not the project's code): a root and an
// intermediate CA made at start, which sign the master server's TLS certificate and the client
// certificates that the billing stand-in issues for CSRs.
package com.alletia.stubs.server

import java.math.BigInteger
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.PrivateKey
import java.security.PublicKey
import java.security.SecureRandom
import java.security.cert.X509Certificate
import java.security.spec.ECGenParameterSpec
import java.time.Duration
import java.time.Instant
import java.util.Base64
import java.util.Date
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory
import org.bouncycastle.asn1.x500.X500Name
import org.bouncycastle.asn1.x509.BasicConstraints
import org.bouncycastle.asn1.x509.ExtendedKeyUsage
import org.bouncycastle.asn1.x509.Extension
import org.bouncycastle.asn1.x509.GeneralName
import org.bouncycastle.asn1.x509.GeneralNames
import org.bouncycastle.asn1.x509.KeyPurposeId
import org.bouncycastle.asn1.x509.KeyUsage
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter
import org.bouncycastle.cert.jcajce.JcaX509ExtensionUtils
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder
import org.bouncycastle.operator.jcajce.JcaContentVerifierProviderBuilder
import org.bouncycastle.pkcs.jcajce.JcaPKCS10CertificationRequest

internal class StubCa {
    private val random = SecureRandom()
    private val ext = JcaX509ExtensionUtils()
    private val rootKey = keyPair()
    private val interKey = keyPair()
    private val rootName = X500Name("CN=Stub Root CA")
    private val interName = X500Name("CN=Stub Intermediate CA")

    val root: X509Certificate = issue(rootName, rootKey.public, null, rootKey.private, Duration.ofDays(3650)) {
        addExtension(Extension.basicConstraints, true, BasicConstraints(1))
        addExtension(Extension.keyUsage, true, KeyUsage(KeyUsage.keyCertSign or KeyUsage.cRLSign))
    }
    val intermediate: X509Certificate = issue(interName, interKey.public, root, rootKey.private, Duration.ofDays(3650)) {
        addExtension(Extension.basicConstraints, true, BasicConstraints(0))
        addExtension(Extension.keyUsage, true, KeyUsage(KeyUsage.keyCertSign or KeyUsage.cRLSign))
    }

    /** TLS context of the master server: certificate for 127.0.0.1/localhost, client certificates must chain to [root]. */
    fun serverContext(): SSLContext {
        val key = keyPair()
        val cert = issue(X500Name("CN=localhost"), key.public, intermediate, interKey.private, Duration.ofDays(365)) {
            addExtension(Extension.keyUsage, true, KeyUsage(KeyUsage.digitalSignature))
            addExtension(Extension.extendedKeyUsage, false, ExtendedKeyUsage(KeyPurposeId.id_kp_serverAuth))
            addExtension(Extension.subjectAlternativeName, false, GeneralNames(arrayOf(
                GeneralName(GeneralName.iPAddress, "127.0.0.1"), GeneralName(GeneralName.dNSName, "localhost"))))
        }
        val password = "stub".toCharArray()
        val keys = KeyStore.getInstance("PKCS12").apply {
            load(null)
            setKeyEntry("server", key.private, password, arrayOf(cert, intermediate, root))
        }
        val trust = KeyStore.getInstance("PKCS12").apply { load(null); setCertificateEntry("root", root) }
        val kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm()).apply { init(keys, password) }
        val tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm()).apply { init(trust) }
        return SSLContext.getInstance("TLS").apply { init(kmf.keyManagers, tmf.trustManagers, random) }
    }

    /** Signs a PEM CSR; returns leaf, intermediate and root as one PEM string, or null when the CSR is not valid. */
    fun signCsr(csrPem: String, until: Instant): String? {
        val csr = runCatching {
            val der = Base64.getMimeDecoder().decode(csrPem.replace(Regex("-----[A-Z ]+-----"), ""))
            JcaPKCS10CertificationRequest(der)
        }.getOrNull() ?: return null
        val valid = runCatching {
            csr.isSignatureValid(JcaContentVerifierProviderBuilder().build(csr.publicKey))
        }.getOrDefault(false)
        if (!valid) return null
        val leaf = issue(csr.subject, csr.publicKey, intermediate, interKey.private, Duration.between(Instant.now(), until)) {
            addExtension(Extension.basicConstraints, true, BasicConstraints(false))
            addExtension(Extension.keyUsage, true, KeyUsage(KeyUsage.digitalSignature))
            addExtension(Extension.extendedKeyUsage, false, ExtendedKeyUsage(KeyPurposeId.id_kp_clientAuth))
        }
        return listOf(leaf, intermediate, root).joinToString("") { pem(it) }
    }

    private fun issue(
        subject: X500Name,
        publicKey: PublicKey,
        issuer: X509Certificate?,
        signingKey: PrivateKey,
        validity: Duration,
        extensions: JcaX509v3CertificateBuilder.() -> Unit,
    ): X509Certificate {
        val now = Instant.now()
        val builder = JcaX509v3CertificateBuilder(
            issuer?.let { X500Name.getInstance(it.subjectX500Principal.encoded) } ?: subject,
            BigInteger(64, random).setBit(0),
            Date.from(now.minusSeconds(60)),
            Date.from(now.plus(validity)),
            subject,
            publicKey,
        )
        builder.addExtension(Extension.subjectKeyIdentifier, false, ext.createSubjectKeyIdentifier(publicKey))
        builder.addExtension(Extension.authorityKeyIdentifier, false,
            issuer?.let { ext.createAuthorityKeyIdentifier(it) } ?: ext.createAuthorityKeyIdentifier(publicKey))
        builder.extensions()
        val holder = builder.build(JcaContentSignerBuilder("SHA256withECDSA").build(signingKey))
        return JcaX509CertificateConverter().getCertificate(holder)
    }

    private fun keyPair(): KeyPair =
        KeyPairGenerator.getInstance("EC").apply { initialize(ECGenParameterSpec("secp256r1"), random) }.generateKeyPair()

    companion object {
        fun pem(cert: X509Certificate): String =
            "-----BEGIN CERTIFICATE-----\n" +
                Base64.getMimeEncoder(64, "\n".toByteArray()).encodeToString(cert.encoded) +
                "\n-----END CERTIFICATE-----\n"
    }
}
