package com.alletia.shared.feature.startApp.presentation

/**
 * Identical to getConfigStep; it calls getConfig the same way and differs only in name.
 */
internal fun StartAppComponent.getConfigDeferredStep() {
    getConfig()
}
