/*
 * Registers the accept and read consent use cases as lazily created Koin singletons. Both resolve
 * the ConsentRepository defined in the feature's data module, so that module must be loaded too.
 */
package com.alletia.shared.feature.confirmConsent.domain.di

import com.alletia.vpn.core.domain.privacy.repository.ConsentRepository
import com.alletia.vpn.core.domain.privacy.useCase.AcceptConsentPrivacyUseCase
import com.alletia.vpn.core.domain.privacy.useCase.GetConsentPrivacyUseCase
import org.koin.dsl.module

val featureConfirmConsentDomainModule =
    module(createdAtStart = false) {
        single {
            AcceptConsentPrivacyUseCase(
                repository = get<ConsentRepository>(),
            )
        }
        single {
            GetConsentPrivacyUseCase(
                repository = get<ConsentRepository>(),
            )
        }
    }
