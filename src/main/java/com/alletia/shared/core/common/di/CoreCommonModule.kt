/*
 * Registers Koin singletons that run the global logger setup and expose the current
 * AppEnvironment.
 */
package com.alletia.shared.core.common.di

import com.alletia.shared.core.common.environment.AppEnvironment
import com.alletia.shared.core.common.logger.configureCommonLogger
import org.koin.dsl.module

val coreCommonModule = module {
    single { configureCommonLogger() }
    single { AppEnvironment.current }
}
