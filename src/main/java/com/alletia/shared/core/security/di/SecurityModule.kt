/*
 * Aggregates security dependencies by including the platform key store module.
 */
package com.alletia.shared.core.security.di

import org.koin.core.module.Module
import org.koin.dsl.module

val securityModule: Module = module {
    includes(platformKeyStoreModule)
}
