/*
 * Collects the auth feature's data, domain and presentation dependency modules into one list, in
 * that order.
 */
package com.alletia.shared.feature.auth.di

import com.alletia.shared.feature.auth.data.di.featureAuthDataModule
import com.alletia.shared.feature.auth.domain.di.featureAuthDomainModule
import com.alletia.shared.feature.auth.presentation.di.featureAuthPresentationModule

val featureAuthModule = listOf(
    featureAuthDataModule,
    featureAuthDomainModule,
    featureAuthPresentationModule
)
