/*
 * Declares a Koin module holding one remote auth data source and one repository, each created once
 * and shared, with the repository injected as AuthRepository.
 */
package com.alletia.shared.feature.auth.data.di

import com.alletia.vpn.core.network.httpclient.di.qualifiers.NetworkQualifiers
import com.alletia.vpn.feature.auth.data.datasource.remote.AuthRemoteDataSource
import com.alletia.vpn.feature.auth.data.repository.AuthRepositoryImpl
import com.alletia.vpn.feature.auth.domain.repository.AuthRepository
import org.koin.dsl.bind
import org.koin.dsl.module

val featureAuthDataModule = module {

    single {
        // The qualifier selects the HTTP client registered under that name.
        AuthRemoteDataSource(
            httpClient = get(NetworkQualifiers.base),
            errorMapper = get()
        )
    }

    single<AuthRepository> {
        AuthRepositoryImpl(
            remoteDataSource = get(),
            localDataSource = get(),
        )
    } bind AuthRepository::class
}
