/*
 * Registers the consent data layer in Koin: a local data source over the global data store, and a
 * consent repository singleton built on it.
 */
package com.alletia.shared.feature.confirmConsent.data.di

import com.alletia.shared.core.data.dataSource.confirmConsent.LocalConsentDataSource
import com.alletia.vpn.core.data.privacy.repository.ConsentRepositoryImpl
import com.alletia.vpn.core.domain.privacy.repository.ConsentRepository
import com.alletia.vpn.datastore.api.GlobalDataStore
import org.koin.dsl.bind
import org.koin.dsl.module

val featureConfirmConsentDataModule =
    module(createdAtStart = false) {
        // Created lazily on first request, so a missing GlobalDataStore definition only fails at
        // that point.
        single { LocalConsentDataSource(get<GlobalDataStore>()) }
        single<ConsentRepository> {
            ConsentRepositoryImpl(get<LocalConsentDataSource>())
        } bind ConsentRepository::class
    }
