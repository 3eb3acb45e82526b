/*
 * Registers GetResStringUseCase as one shared Koin instance, with its repository parameter
 * resolved from the graph by get().
 */
package com.alletia.shared.core.domain.di.modules

import com.alletia.shared.core.domain.useCase.localization.GetResStringUseCase
import org.koin.dsl.module

val localizationModule = module {
    single {
        GetResStringUseCase(
            repository = get()
        )
    }

}
