/*
 * Assembles the header map for subscription requests from the repository's device record, the OS
 * name and version, and the app version. build suspends while it awaits the repository read. It
 * then reuses the same OS and model values in both the separate headers and the user agent, so
 * they always match.
 */
package com.alletia.shared.feature.vlessSubscription.data.datasource.remote

import com.alletia.shared.core.device.api.AppVersionProvider
import com.alletia.shared.core.device.api.DeviceOsProvider
import com.alletia.shared.core.domain.repository.device.DeviceInfoRepository

class SubscriptionHeadersProvider(
    private val deviceInfoRepository: DeviceInfoRepository,
    private val deviceOsProvider: DeviceOsProvider,
    private val appVersionProvider: AppVersionProvider,
) {
    suspend fun build(): Map<String, String> {
        val deviceInfo = deviceInfoRepository.getInfo()
        val osName = deviceOsProvider.osName
        val osVersion = deviceOsProvider.osVersion
        // A blank brand or model is dropped before joining, so brand "" and model "X1" give "X1"
        // with no stray space.
        val deviceModel = listOf(deviceInfo.brand, deviceInfo.model)
            .filter { it.isNotBlank() }
            .joinToString(" ")
        return mapOf(
            "Content-Type" to "application/json",
            "x-hwid" to normalizeHwid(deviceInfo.id),
            "x-device-os" to osName,
            "x-ver-os" to osVersion,
            "x-device-model" to deviceModel,
            "user-agent" to buildUserAgent(osName, osVersion, deviceModel)
        )
    }

    private fun buildUserAgent(osName: String, osVersion: String, deviceModel: String): String {
        val details = listOf(osName, osVersion, deviceModel)
            .filter { it.isNotBlank() }
            .joinToString("; ")
        return "$APP_NAME/${appVersionProvider.versionName} ($details)"
    }

    private fun normalizeHwid(rawId: String): String {
        val normalized = HWID_DISALLOWED.replace(rawId, "-")
        // Example: "ab:c" becomes "ab-c", is padded to "ab-c000000" to reach 10 characters, and
        // any result longer than 64 is cut.
        return normalized.padEnd(HWID_MIN_LENGTH, HWID_PADDING).take(HWID_MAX_LENGTH)
    }

    companion object {
        private val HWID_DISALLOWED = Regex("[^A-Za-z0-9=-]")
        private const val HWID_MIN_LENGTH = 10
        private const val HWID_MAX_LENGTH = 64
        private const val HWID_PADDING = '0'
        private const val APP_NAME = "SiriusVPN"
    }
}
