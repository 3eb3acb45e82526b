/*
 * Gathers the account feature's data, domain and presentation Koin modules into one list so they
 * can be loaded together.
 */
package com.alletia.shared.feature.account.di

import com.alletia.shared.feature.account.data.di.featureAccountDataModule
import com.alletia.shared.feature.account.domain.di.featureAccountDomainModule
import com.alletia.shared.feature.account.presentation.di.featureAccountPresentationModule

val featureAccountModules = listOf(
    featureAccountDataModule,
    featureAccountDomainModule,
    featureAccountPresentationModule,
)
