package com.alletia.vpn.core.domain.gateway.repository

import com.alletia.shared.core.data.model.gateway.AppInfo

/**
 * Источник данных о скачанных приложениях.
 */
interface DownloadedAppsProvider {
    /**
     * Вернуть список скачанных приложений.
     */
    fun getDownloadedApps(): List<AppInfo>
}
