/*
 * Registers the VLESS subscription data layer in Koin as singletons. A header provider and a
 * qualified HTTP client feed the remote source, DAOs feed the local source, and a DataStore backs
 * the collapsed-subscriptions source. The repository implementation combines both sources, the
 * parser and a config local source, and is exposed under its domain interface.
 */
package com.alletia.shared.feature.vlessSubscription.data.di

import com.alletia.shared.feature.vlessSubscription.data.datasource.local.CollapsedSubscriptionsDataSource
import com.alletia.shared.feature.vlessSubscription.data.datasource.local.VlessSubscriptionLocalDataSource
import com.alletia.shared.feature.vlessSubscription.data.datasource.remote.SubscriptionHeadersProvider
import com.alletia.shared.feature.vlessSubscription.data.datasource.remote.VlessSubscriptionRemoteDataSource
import com.alletia.shared.feature.vlessSubscription.data.parser.SubscriptionConfigParser
import com.alletia.shared.feature.vlessSubscription.data.repository.VlessSubscriptionRepositoryImpl
import com.alletia.shared.feature.vlessSubscription.domain.repository.VlessSubscriptionRepository
import com.alletia.vpn.core.network.httpclient.di.qualifiers.NetworkQualifiers
import org.koin.core.module.Module
import org.koin.dsl.bind
import org.koin.dsl.module

val featureVlessSubscriptionDataModule: Module = module {
    // Each single is built once, on first request, and then shared; get() resolves each
    // constructor argument by its parameter type.
    single {
        SubscriptionHeadersProvider(
            deviceInfoRepository = get(),
            deviceOsProvider = get(),
            appVersionProvider = get()
        )
    }
    single {
        VlessSubscriptionLocalDataSource(
            subscriptionsDao = get(),
            configsDao = get()
        )
    }
    single {
        CollapsedSubscriptionsDataSource(dataStore = get())
    }
    // Only this lookup uses a qualifier, so it picks the client registered under
    // NetworkQualifiers.clean instead of an unqualified one.
    single {
        VlessSubscriptionRemoteDataSource(
            client = get(
                qualifier = NetworkQualifiers.clean
            ),
            headersProvider = get()
        )
    }
    single {
        SubscriptionConfigParser(
            shareLinkConverter = get(),
            json = get()
        )
    }
    // Typed as the interface, so callers requesting VlessSubscriptionRepository receive this
    // implementation built from the singles above.
    single<VlessSubscriptionRepository> {
        VlessSubscriptionRepositoryImpl(
            localDataSource = get(),
            remoteDataSource = get(),
            parser = get(),
            configLocalDataSource = get()
        )
    } bind VlessSubscriptionRepository::class
}
