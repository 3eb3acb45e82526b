/*
 * Binds the language read and save use cases as Koin singletons that both resolve whatever
 * LocaleRepository the container provides.
 */
package com.alletia.shared.core.domain.di.modules

import com.alletia.shared.core.domain.repository.locale.LocaleRepository
import com.alletia.vpn.core.domain.locale.useCase.GetLanguageUseCase
import com.alletia.vpn.core.domain.locale.useCase.SaveLanguageUseCase
import org.koin.dsl.module

val domainLocaleModule = module {
    single { GetLanguageUseCase(repository = get<LocaleRepository>()) }
    single { SaveLanguageUseCase(repository = get<LocaleRepository>()) }
}
