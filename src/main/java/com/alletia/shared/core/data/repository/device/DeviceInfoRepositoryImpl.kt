/*
 * Builds a DeviceInfo from an id, a brand and a model, resolved in that order and each in the same
 * way. A non-empty stored value is reused; otherwise the matching provider is asked, and its
 * value, or a fallback on failure, is saved back. Since each resolved value is persisted, later
 * calls read storage and skip the providers.
 */
package com.alletia.shared.core.data.repository.device

import com.alletia.shared.core.data.dataSource.device.LocalDeviceDataSource
import com.alletia.shared.core.device.api.DeviceBrandProvider
import com.alletia.shared.core.device.api.DeviceIdProvider
import com.alletia.shared.core.device.api.DeviceModelProvider
import com.alletia.shared.core.domain.model.device.DeviceInfo
import com.alletia.shared.core.domain.repository.device.DeviceInfoRepository
import kotlin.uuid.ExperimentalUuidApi
import kotlin.uuid.Uuid
import kotlinx.coroutines.flow.first

class DeviceInfoRepositoryImpl(
    private val deviceIdProvider: DeviceIdProvider,
    private val deviceBrandProvider: DeviceBrandProvider,
    private val deviceModelProvider: DeviceModelProvider,
    private val dataSource: LocalDeviceDataSource,
) : DeviceInfoRepository {
    /**
     * Fallbacks for brand and model when the provider fails; once saved, they are reused like real
     * values.
     */
    private companion object {
        private const val DEVICE_BRAND_PLACEHOLDER = "Unknown"
        private const val DEVICE_MODEL_PLACEHOLDER = "Unknown"
    }

    @OptIn(ExperimentalUuidApi::class)
    override suspend fun getInfo(): DeviceInfo {
        // first() takes a single emitted value, and an empty string counts as nothing stored.
        val deviceId = dataSource.getDeviceId().first().let { stored ->
            stored.takeIf { it.isNotEmpty() } ?: run {
                val providedId = deviceIdProvider.getDeviceId()
                // After the isSuccess check, getOrThrow returns without throwing; a successful
                // empty id is saved but re-queried on the next call.
                if (providedId.isSuccess) {
                    providedId.getOrThrow().also { dataSource.saveDeviceId(it) }
                } else {
                    // A random UUID keeps the id stable across calls once saved.
                    Uuid.random().toString().also { dataSource.saveDeviceId(it) }
                }
            }
        }

        val deviceBrand = dataSource.getDeviceBrand().first().let { stored ->
            stored.takeIf { it.isNotEmpty() } ?: run {
                val providedDeviceBrand = deviceBrandProvider.getBrand()
                if (providedDeviceBrand.isSuccess) {
                    providedDeviceBrand.getOrThrow().also { dataSource.saveDeviceBrand(it) }
                } else {
                    DEVICE_BRAND_PLACEHOLDER.also { dataSource.saveDeviceBrand(it) }
                }
            }
        }

        val deviceModel = dataSource.getDeviceModel().first().let { stored ->
            stored.takeIf { it.isNotEmpty() } ?: run {
                val providedDeviceModel = deviceModelProvider.getModel()
                if (providedDeviceModel.isSuccess) {
                    providedDeviceModel.getOrThrow().also { dataSource.saveDeviceModel(it) }
                } else {
                    DEVICE_MODEL_PLACEHOLDER.also { dataSource.saveDeviceModel(it) }
                }
            }
        }

        // Arguments are positional, in id, brand, model order.
        return DeviceInfo(deviceId, deviceBrand, deviceModel)
    }
}
