package com.alletia.shared.core.network.api

/**
 * Интерфейс для получения favicon сайта по URL
 */
interface FaviconGetter {
    /**
     * Получить favicon для заданного URL
     * @param url URL сайта
     * @return favicon в виде ByteArray или null
     */
    suspend fun getFavicon(url: String): ByteArray?
}
