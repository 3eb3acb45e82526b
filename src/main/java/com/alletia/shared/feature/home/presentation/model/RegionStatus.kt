package com.alletia.shared.feature.home.presentation.model

data class RegionStatus(val availableRegionKeys: List<String>) {
    /**
     * Linear scan over the list; duplicate keys are harmless.
     */
    fun isAvailable(regionKey: String): Boolean {
        return availableRegionKeys.contains(regionKey)
    }
}
