/*
 * Registers the auth presentation components with Koin as factories, so each lookup builds a new
 * instance whose constructor arguments are resolved by type through get().
 */
package com.alletia.shared.feature.auth.presentation.di

import com.alletia.shared.feature.auth.presentation.CodeComponent
import com.alletia.shared.feature.auth.presentation.LoginComponent
import org.koin.core.module.Module
import org.koin.dsl.module

val featureAuthPresentationModule: Module = module {
    factory {
        LoginComponent(
            sendEmailUseCase = get(),
            getStringUseCase = get(),
        )
    }

    factory {
        CodeComponent(
            get(),
            get(),
        )
    }
}
