/*
 * Builds a Koin module that opens a PKCS12 key store from app data, or an empty one, and shares
 * one CertificatesKeyStoreImpl behind both interfaces.
 */
package com.alletia.shared.core.security.di

import com.alletia.shared.core.security.api.CertificatesKeyStore
import com.alletia.shared.core.security.api.X509CertificateSource
import com.alletia.shared.core.security.impl.CertificatesKeyStoreImpl
import com.alletia.shared.core.util.appDataDir
import java.io.File
import java.io.FileInputStream
import java.security.KeyStore
import org.koin.core.module.Module
import org.koin.dsl.bind
import org.koin.dsl.module

val KEY_STORE_PASSWORD = "sirius_vpn_keystore".toCharArray()

/**
 * A getter, so appDataDir is resolved again on every access.
 */
val KEY_STORE_FILE: File
    get() = File(appDataDir(), "security/keystore.p12")

val platformKeyStoreModule: Module = module {

    single<KeyStore> {
        val ksFile = KEY_STORE_FILE
        KeyStore.getInstance("PKCS12").apply {
            if (ksFile.exists()) {
                FileInputStream(ksFile).use { load(it, KEY_STORE_PASSWORD) }
            } else {
                // A null stream initialises an empty store in memory; no file is created here.
                load(null, KEY_STORE_PASSWORD)
            }
        }
    }

    single { CertificatesKeyStoreImpl(get()) }

    single<CertificatesKeyStore> {
        // Resolving the concrete singleton keeps both interfaces backed by the same object and
        // state.
        get<CertificatesKeyStoreImpl>()
    } bind CertificatesKeyStore::class

    single<X509CertificateSource> {
        get<CertificatesKeyStoreImpl>()
    } bind X509CertificateSource::class
}
