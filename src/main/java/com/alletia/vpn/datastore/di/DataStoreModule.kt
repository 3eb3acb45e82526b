/*
 * Registers the data store layer in Koin as singletons: one factory provider, plus one
 * implementation each for the global, routing, VPN connection, user and device stores. Each store
 * is built from a dependency that Koin resolves through get().
 */
package com.alletia.vpn.datastore.di

import com.alletia.shared.core.datastore.api.DataStoreFactoryProvider
import com.alletia.shared.core.datastore.api.DeviceDataStore
import com.alletia.shared.core.datastore.impl.DataStoreFactoryProviderImpl
import com.alletia.shared.core.datastore.impl.DeviceDataStoreImpl
import com.alletia.vpn.datastore.api.GlobalDataStore
import com.alletia.vpn.datastore.api.RoutingDataStore
import com.alletia.vpn.datastore.api.UserDataStore
import com.alletia.vpn.datastore.api.VpnConnectionDataStore
import com.alletia.vpn.datastore.impl.GlobalDataStoreImpl
import com.alletia.vpn.datastore.impl.RoutingDataStoreImpl
import com.alletia.vpn.datastore.impl.UserDataStoreImpl
import com.alletia.vpn.datastore.impl.VpnConnectionDataStoreImpl
import org.koin.dsl.bind
import org.koin.dsl.module

/**
 * L'injection koin de toutes les datastores.
 */
val dataStoreModule = module {
    // Koin resolves each get() by the expected parameter type only when a single is first
    // requested. A module supplying those types must therefore be loaded with this one, or the
    // lookup fails at that first request rather than at startup.
    single<DataStoreFactoryProvider> { DataStoreFactoryProviderImpl(pathProvider = get()) } bind DataStoreFactoryProvider::class
    single<GlobalDataStore> { GlobalDataStoreImpl(get()) }
    single<RoutingDataStore> { RoutingDataStoreImpl(get()) } bind RoutingDataStore::class
    single<VpnConnectionDataStore> { VpnConnectionDataStoreImpl(get()) } bind VpnConnectionDataStore::class
    single<UserDataStore> { UserDataStoreImpl(get()) } bind UserDataStore::class
    single<DeviceDataStore> { DeviceDataStoreImpl(get()) } bind DeviceDataStore::class
}
