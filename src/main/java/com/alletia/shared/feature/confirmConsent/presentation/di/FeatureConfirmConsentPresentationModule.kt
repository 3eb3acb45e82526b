/*
 * Koin module that registers ConfirmConsentComponent as a single instance, so every consumer
 * shares one result flow.
 */
package com.alletia.shared.feature.confirmConsent.presentation.di

import com.alletia.shared.feature.confirmConsent.presentation.ConfirmConsentComponent
import org.koin.dsl.module

val featureConfirmConsentPresentationModule = module {
    single { ConfirmConsentComponent(get()) }
}
