/*
 * Groups the domain-layer Koin modules into one list, which the core module list appends after the
 * data modules.
 */
package com.alletia.shared.core.domain.di

import com.alletia.shared.core.domain.di.modules.domainBillingApiModule
import com.alletia.shared.core.domain.di.modules.domainLocaleModule
import com.alletia.shared.core.domain.di.modules.domainNotificationModule
import com.alletia.shared.core.domain.di.modules.domainServerConfigModule
import com.alletia.shared.core.domain.di.modules.domainVpnModule
import com.alletia.shared.core.domain.di.modules.localizationModule
import org.koin.core.module.Module

/**
 * Any module added to this list is also included in coreModules, since that list appends this one.
 */
val coreDomainModules: List<Module> =
    listOf(
        domainBillingApiModule,
        domainServerConfigModule,
        localizationModule,
        domainVpnModule,
        domainLocaleModule,
        domainNotificationModule,
    )
