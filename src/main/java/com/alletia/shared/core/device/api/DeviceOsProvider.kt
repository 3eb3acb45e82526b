/*
 * Exposes OS name and version as plain properties, read without suspending or Result.
 */
package com.alletia.shared.core.device.api

interface DeviceOsProvider {
    val osName: String
    val osVersion: String
}
