/*
 * Registers JVM data providers as Koin singletons: GeoAssetProvider under its own type and
 * StringProviderImpl exposed as StringProvider, both built without arguments.
 */
package com.alletia.shared.core.data.di.modules

import com.alletia.shared.core.data.repository.localization.StringProviderImpl
import com.alletia.shared.core.data.repository.vpn.routing.GeoAssetProvider
import com.alletia.shared.core.domain.repository.localization.StringProvider
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * JVM-specific data module.
 * Provides GeoAssetProvider.
 */
val platformDataVpnModule: Module = module {
    single { GeoAssetProvider() }
    single<StringProvider> { StringProviderImpl() }
}
