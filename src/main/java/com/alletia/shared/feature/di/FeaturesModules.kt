/*
 * Gathers every feature's Koin modules into one flat list so they can be loaded into the container
 * together. The start-app and prepare-main features each contribute one module, and the others
 * contribute lists that are flattened in.
 */
package com.alletia.shared.feature.di

import com.alletia.shared.feature.account.di.featureAccountModules
import com.alletia.shared.feature.auth.di.featureAuthModule
import com.alletia.shared.feature.confirmConsent.di.featureConfirmConsentModules
import com.alletia.shared.feature.debug.di.featureDebugModules
import com.alletia.shared.feature.home.di.featureHomeModule
import com.alletia.shared.feature.prepareMain.di.featurePrepareMainModule
import com.alletia.shared.feature.routing.di.featureRoutingModules
import com.alletia.shared.feature.settings.di.featureSettingsModules
import com.alletia.shared.feature.startApp.di.featureStartAppModule
import com.alletia.shared.feature.subscription.di.featureSubscriptionModules
import com.alletia.shared.feature.vlessSubscription.di.featureVlessSubscriptionModules
import org.koin.core.module.Module

/**
 * buildList builds the list once, when this top-level value is initialized, and the result is
 * read-only.
 */
val featuresModules: List<Module> = buildList {
    add(featureStartAppModule)
    add(featurePrepareMainModule)
    // addAll is used because these features expose a list of modules rather than a single one.
    addAll(featureAuthModule)
    addAll(featureHomeModule)
    addAll(featureConfirmConsentModules)
    addAll(featureSettingsModules)
    addAll(featureRoutingModules)
    addAll(featureDebugModules)
    addAll(featureAccountModules)
    addAll(featureSubscriptionModules)
    addAll(featureVlessSubscriptionModules)
}
