/*
 * Gathers the core layer's Koin dependency-injection modules into one list. Shared modules and
 * their platform-specific counterparts are listed together, and the data and domain module lists
 * are appended at the end. Startup code can then register the whole core layer from this single
 * value.
 */
package com.alletia.shared.core.di

import com.alletia.shared.core.common.di.coreCommonModule
import com.alletia.shared.core.data.di.coreDataModules
import com.alletia.shared.core.device.di.platformCoreDeviceModule
import com.alletia.shared.core.domain.di.coreDomainModules
import com.alletia.shared.core.network.di.networkModule
import com.alletia.shared.core.network.di.platformNetworkModule
import com.alletia.shared.core.permissions.di.corePermissionsModule
import com.alletia.shared.core.security.di.securityModule
import com.alletia.vpn.core.database.di.databaseModule
import com.alletia.vpn.core.database.di.platformDatabaseModule
import com.alletia.vpn.core.domain.vpn.logger.di.platformVpnLoggerModule
import com.alletia.vpn.datastore.di.dataStoreModule
import com.alletia.vpn.datastore.di.platformDataStoreModule
import org.koin.core.module.Module

/**
 * Order can matter: if two modules bind the same type, Koin by default keeps the definition loaded
 * later.
 */
val coreModules: List<Module> =
    listOf(
        coreCommonModule,
        networkModule,
        platformNetworkModule,
        corePermissionsModule,
        platformDataStoreModule,
        platformVpnLoggerModule,
        dataStoreModule,
        platformDatabaseModule,
        databaseModule,
        securityModule,
        platformCoreDeviceModule,
    ) + coreDataModules + coreDomainModules
