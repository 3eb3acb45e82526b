/*
 * Registers the promocode data source and repository as Koin singletons, with the repository wired
 * to the data source.
 */
package com.alletia.shared.feature.account.data.di

import com.alletia.shared.feature.account.data.datasource.remote.PromocodeRemoteDataSource
import com.alletia.shared.feature.account.data.repository.PromocodeRepositoryImpl
import com.alletia.shared.feature.account.domain.repository.PromocodeRepository
import com.alletia.vpn.core.network.httpclient.di.qualifiers.NetworkQualifiers
import org.koin.core.module.Module
import org.koin.dsl.bind
import org.koin.dsl.module

val featureAccountDataModule: Module =
    module {
        single {
            // Takes the HttpClient registered under NetworkQualifiers.auth rather than an
            // unqualified one; errorMapper is resolved by type alone.
            PromocodeRemoteDataSource(
                httpClient = get(NetworkQualifiers.auth),
                errorMapper = get()
            )
        }
        single<PromocodeRepository> {
            // Receives the same PromocodeRemoteDataSource singleton declared above.
            PromocodeRepositoryImpl(
                remoteDataSource = get()
            )
        } bind PromocodeRepository::class
    }
