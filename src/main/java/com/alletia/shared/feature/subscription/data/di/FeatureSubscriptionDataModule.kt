/*
 * Registers the subscription data layer with Koin as singletons, none of them built when the
 * module starts. It provides a payments remote data source built from the auth-qualified HTTP
 * client, the data store and an error mapper, plus the payments and auto-renewal warning
 * repositories exposed through their domain interfaces.
 */
package com.alletia.shared.feature.subscription.data.di

import com.alletia.shared.feature.subscription.data.datasource.remote.PaymentsRemoteDataSource
import com.alletia.shared.feature.subscription.data.repository.AutoRenewalWarningRepositoryImpl
import com.alletia.shared.feature.subscription.data.repository.PaymentsRepositoryImpl
import com.alletia.shared.feature.subscription.domain.repository.AutoRenewalWarningRepository
import com.alletia.shared.feature.subscription.domain.repository.PaymentsRepository
import com.alletia.vpn.core.network.httpclient.di.qualifiers.NetworkQualifiers
import org.koin.dsl.bind
import org.koin.dsl.module

val featureSubscriptionDataModule = module(createdAtStart = false) {
    // Data sources
    single {
        // The auth qualifier chooses which registered HTTP client is injected; without it Koin
        // would look for an unqualified one.
        PaymentsRemoteDataSource(
            httpClient = get(NetworkQualifiers.auth),
            dataStore = get(),
            errorMapper = get(),
        )
    }

    // Repositories
    single<PaymentsRepository> {
        PaymentsRepositoryImpl(get())
    } bind PaymentsRepository::class
    single<AutoRenewalWarningRepository> {
        AutoRenewalWarningRepositoryImpl(dataStore = get())
    } bind AutoRenewalWarningRepository::class
}
