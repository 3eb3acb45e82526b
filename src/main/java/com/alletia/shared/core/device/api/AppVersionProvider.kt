/*
 * Contract exposing a version name string, read as a property without suspending.
 */
package com.alletia.shared.core.device.api

interface AppVersionProvider {
    val versionName: String
}
