// Stands in for the remote-config service (AppVersionConfigFetcher): the payload is the system
// property alletia.appVersionConfig, read on each access; null when unset.
package com.alletia.stubs

import com.alletia.shared.feature.startApp.data.datasource.AppVersionConfigFetcher

internal class StandInAppVersionConfigFetcher : AppVersionConfigFetcher {

    override suspend fun refresh() {}

    override val activated: String?
        get() = System.getProperty(PAYLOAD_PROPERTY)

    private companion object {
        const val PAYLOAD_PROPERTY = "alletia.appVersionConfig"
    }
}
