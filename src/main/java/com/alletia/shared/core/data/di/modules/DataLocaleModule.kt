/*
 * Wires locale storage into Koin: one data source over the global data store, and one locale
 * repository that reads through it.
 */
package com.alletia.shared.core.data.di.modules

import com.alletia.shared.core.data.dataSource.locale.LocalLocaleDataSource
import com.alletia.shared.core.data.repository.locale.LocaleRepositoryImpl
import com.alletia.shared.core.domain.repository.locale.LocaleRepository
import com.alletia.vpn.datastore.api.GlobalDataStore
import org.koin.dsl.bind
import org.koin.dsl.module

val dataLocaleModule = module {
    single { LocalLocaleDataSource(get<GlobalDataStore>()) }

    // The repository gets the same singleton data source, so both use one instance.
    single<LocaleRepository> { LocaleRepositoryImpl(get<LocalLocaleDataSource>()) }.bind(LocaleRepository::class)
}
