/*
 * Imports a subscription from a URL by passing it to the repository, which returns either the
 * stored subscription or its failure.
 */
package com.alletia.shared.feature.vlessSubscription.domain.usecase

import com.alletia.shared.feature.vlessSubscription.domain.model.VlessSubscription
import com.alletia.shared.feature.vlessSubscription.domain.repository.VlessSubscriptionRepository

class ImportVlessSubscriptionUseCase(
    private val repository: VlessSubscriptionRepository
) {
    suspend operator fun invoke(url: String): Result<VlessSubscription> = repository.import(url)
}
