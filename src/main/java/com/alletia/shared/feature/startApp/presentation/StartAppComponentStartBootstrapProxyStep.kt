package com.alletia.shared.feature.startApp.presentation

/**
 * Passes bootstrap unchanged to startBootstrapProxy, with no check for an empty value.
 */
internal fun StartAppComponent.startBootstrapProxyStep(bootstrap: String) {
    startBootstrapProxy(bootstrap)
}
