/*
 * Registers the billing API layer in Koin: an error mapper, the remote and local data sources, and
 * the repositories that domain code reaches through interfaces. Each entry is a single, so Koin
 * builds one instance the first time it is resolved and shares it after that. The data sources
 * receive an HttpClient picked by qualifier. The repositories receive those data sources plus
 * stores. Any dependency not declared here must be provided by another loaded module, or
 * resolution fails when the single is first built.
 */
package com.alletia.shared.core.data.di.modules

import com.alletia.shared.core.common.environment.AppEnvironment
import com.alletia.shared.core.data.dataSource.billingApi.ClientCertificateBillingDataSource
import com.alletia.shared.core.data.dataSource.billingApi.RemoteUserDataSource
import com.alletia.shared.core.data.dataSource.common.LocalConfigDataSource
import com.alletia.shared.core.data.repository.billingApi.BillingBaseUrlProviderImpl
import com.alletia.shared.core.data.repository.billingApi.BillingPushNotificationControllerImpl
import com.alletia.shared.core.data.repository.billingApi.ClientCertificateRepositoryImpl
import com.alletia.shared.core.data.repository.billingApi.UserProfileRepositoryImpl
import com.alletia.shared.core.domain.repository.billingApi.BillingBaseUrlProvider
import com.alletia.shared.core.domain.repository.billingApi.BillingPushNotificationController
import com.alletia.shared.core.domain.repository.billingApi.ClientCertificateRepository
import com.alletia.shared.core.domain.repository.billingApi.UserProfileRepository
import com.alletia.shared.core.domain.repository.device.DeviceInfoRepository
import com.alletia.shared.core.network.api.client.MtlsHttpClientHolder
import com.alletia.shared.core.security.api.CertificatesKeyStore
import com.alletia.vpn.core.data.api.billing.dataSource.notifications.BillingNotificationLocalDataSource
import com.alletia.vpn.core.data.api.billing.dataSource.notifications.BillingNotificationsRemoteDataSource
import com.alletia.vpn.core.data.api.billing.mapper.BillingErrorMapper
import com.alletia.vpn.core.network.httpclient.di.qualifiers.NetworkQualifiers
import com.alletia.vpn.datastore.api.GlobalDataStore
import com.alletia.vpn.datastore.api.UserDataStore
import io.ktor.client.HttpClient
import kotlinx.serialization.json.Json
import org.koin.core.module.Module
import org.koin.dsl.bind
import org.koin.dsl.module

val dataBillingApiModule: Module =
    module {

        single {
            // Built once from the graph's Json and shared with every entry below that asks for
            // this type.
            BillingErrorMapper(json = get())
        }
        single {
            // Takes the client registered under the base qualifier, unlike the user and
            // notification data sources, which use the auth qualifier.
            ClientCertificateBillingDataSource(
                httpClient = get(NetworkQualifiers.base),
                errorMapper = get(),
                json = get(),
            )
        }
        single {
            // The client is resolved by qualifier, while mapper is matched only by its parameter
            // type.
            RemoteUserDataSource(
                httpClient = get(NetworkQualifiers.auth),
                mapper = get(),
            )
        }
        single {
            BillingNotificationsRemoteDataSource(
                httpClient = get(NetworkQualifiers.auth),
                mapper = get(),
            )
        }
        single {
            // The store is resolved by constructor parameter type alone, with no qualifier.
            BillingNotificationLocalDataSource(
                dataStore = get(),
            )
        }
        // Registered under the interface type, so callers must inject UserProfileRepository rather
        // than the Impl class.
        single<UserProfileRepository> {
            UserProfileRepositoryImpl(
                remoteDataSource = get(),
                userDataStore = get(),
                json = get(),
            )
        } bind UserProfileRepository::class
        single<BillingBaseUrlProvider> {
            BillingBaseUrlProviderImpl(
                localDataSource = get(),
                appEnvironment = get(),
            )
        } bind BillingBaseUrlProvider::class
        single<ClientCertificateRepository> {
            // Uses the base-URL provider declared above. The key store, device info repository and
            // mTLS client holder must come from other modules.
            ClientCertificateRepositoryImpl(
                billingDataSource = get(),
                certificatesKeyStore = get(),
                deviceInfoRepository = get(),
                mtlsClientHolder = get(),
                billingBaseUrlProvider = get(),
                userDataStore = get(),
            )
        } bind ClientCertificateRepository::class
        single<BillingPushNotificationController> {
            // Both data sources are singles, so this controller shares them with any other
            // consumer.
            BillingPushNotificationControllerImpl(
                remoteDataSource = get(),
                localDataSource = get(),
            )
        } bind BillingPushNotificationController::class
    }
