/*
 * Registers GetConfigUseCase as a Koin single, with its dependency resolved by get().
 */
package com.alletia.shared.core.domain.di.modules

import com.alletia.shared.core.domain.useCase.common.GetConfigUseCase
import org.koin.dsl.module

val domainServerConfigModule = module {
    single { GetConfigUseCase(get()) }
}
