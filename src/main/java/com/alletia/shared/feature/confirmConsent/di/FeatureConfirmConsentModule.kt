/*
 * Groups the consent confirmation feature's data, domain and presentation Koin modules into one
 * list, so a single startKoin or loadModules call registers them all together.
 */
package com.alletia.shared.feature.confirmConsent.di

import com.alletia.shared.feature.confirmConsent.data.di.featureConfirmConsentDataModule
import com.alletia.shared.feature.confirmConsent.domain.di.featureConfirmConsentDomainModule
import com.alletia.shared.feature.confirmConsent.presentation.di.featureConfirmConsentPresentationModule
import org.koin.core.module.Module

val featureConfirmConsentModules: List<Module> =
    listOf(
        featureConfirmConsentDataModule,
        featureConfirmConsentDomainModule,
        featureConfirmConsentPresentationModule,
    )
