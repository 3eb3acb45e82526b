package com.alletia.shared.core.data.repository.localization

import com.alletia.shared.core.domain.repository.localization.StringProvider
import java.util.Properties

/**
 * Desktop strings: English texts from the strings.properties resource, keyed by code. A code with
 * no text comes back as the code itself.
 */
class StringProviderImpl : StringProvider {

    /**
     * A missing resource leaves the table empty, so every code then comes back unchanged.
     */
    private val strings = Properties().apply {
        StringProviderImpl::class.java.getResourceAsStream("/strings.properties")
            ?.reader(Charsets.UTF_8)?.use { load(it) }
    }

    override suspend fun getString(code: String): String = strings.getProperty(code, code)
}
