/*
 * Lets callers observe the selected DNS string by invoking the object, which calls
 * DnsRepository.getDns.
 */
package com.alletia.vpn.core.domain.vpn.routing.useCase

import com.alletia.vpn.core.domain.vpn.routing.repository.DnsRepository
import kotlinx.coroutines.flow.Flow

class GetSelectedDnsUseCase(
    private val dnsRepository: DnsRepository
) {
    operator fun invoke(): Flow<String> = dnsRepository.getDns()
}
