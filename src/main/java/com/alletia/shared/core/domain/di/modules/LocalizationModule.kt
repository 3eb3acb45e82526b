package com.alletia.shared.core.domain.di.modules

import com.alletia.shared.core.domain.useCase.localization.GetResStingUseCase
import org.koin.dsl.module

val localizationModule = module {
    // The repository comes from another module; Koin fails at resolution if none is bound.
    single {
        GetResStingUseCase(
            repository = get()
        )
    }

}
