/*
 * Exposes the app version name, calling getAppVersion on every read.
 */
package com.alletia.shared.core.device.impl

import com.alletia.shared.core.device.api.AppVersionProvider
import com.alletia.shared.core.util.getAppVersion

class AppVersionProviderImpl : AppVersionProvider {
    override val versionName: String get() = getAppVersion()
}
