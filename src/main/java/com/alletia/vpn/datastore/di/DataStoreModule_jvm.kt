/*
 * Registers a DataStorePathProvider singleton for the JVM build. It is created with no arguments,
 * so it needs nothing else from the Koin graph.
 */
package com.alletia.vpn.datastore.di

import com.alletia.shared.core.datastore.api.DataStorePathProvider
import com.alletia.shared.core.datastore.impl.DataStorePathProviderImpl
import org.koin.core.module.Module
import org.koin.dsl.bind
import org.koin.dsl.module

/**
 * L'injection KOIN pour la compilation JVM.
 */
val platformDataStoreModule: Module = module {
    single<DataStorePathProvider> { DataStorePathProviderImpl() } bind DataStorePathProvider::class
}
