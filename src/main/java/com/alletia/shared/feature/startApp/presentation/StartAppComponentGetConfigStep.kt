package com.alletia.shared.feature.startApp.presentation

/**
 * Same body as getConfigDeferredStep; both only call getConfig, so changing one does not change
 * the other.
 */
internal fun StartAppComponent.getConfigStep() {
    getConfig()
}
