/*
 * Declares a Koin module that builds the promocode and user components, resolving each constructor
 * argument with get() from the other loaded modules.
 */
package com.alletia.shared.feature.account.presentation.di

import com.alletia.shared.feature.account.presentation.PromocodeComponent
import com.alletia.shared.feature.account.presentation.UserComponent
import org.koin.dsl.module

val featureAccountPresentationModule = module {
    // A factory yields a new component on every request.
    factory {
        PromocodeComponent(
            sendPromocodeUseCase = get(),
            stringProvider = get(),
        )
    }
    factory {
        UserComponent(
            userProfileRepository = get(),
            refreshUserProfileUseCase = get(),
            stringProvider = get()
        )
    }
}
