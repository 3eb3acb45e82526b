package com.alletia.shared.core.data.di.modules

import com.alletia.shared.core.data.repository.vpn.routing.GeoAssetProvider
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * JVM-specific data module.
 * Provides GeoAssetProvider.
 */
val platformDataVpnModule: Module = module {
    // Created once on first request and then reused for every later lookup.
    single { GeoAssetProvider() }
}
