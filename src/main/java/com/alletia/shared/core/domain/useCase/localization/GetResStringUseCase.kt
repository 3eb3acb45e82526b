package com.alletia.shared.core.domain.useCase.localization

import com.alletia.shared.core.domain.repository.localization.StringProvider

/**
 * Holds no cache; each call goes to the provider again.
 */
class GetResStringUseCase(val repository: StringProvider) {
    /**
     * Returns whatever the provider gives for the code.
     */
    suspend operator fun invoke(code: String): String = repository.getString(code)
}
