package com.alletia.vpn.core.domain.network.dns

/**
 * Возвращает текстовую запись TXT для указанного домена.
 * Таймаут задаётся через [timeoutMs].
 */
interface DnsTxtResolver {
    /**
     * Failure comes back inside Result; timeoutMs defaults to 2500 ms when the caller omits it.
     */
    suspend fun resolve(
        dns: List<String>,
        domain: String,
        timeoutMs: Long = 2500L
    ): Result<String>
}
