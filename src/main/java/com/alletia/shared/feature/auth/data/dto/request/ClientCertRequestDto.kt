/*
 * Serializable certificate request holding a PEM-encoded CSR, an identity and an issuedAt number,
 * sent under the keys csr_pem, identity and issued_at.
 */
package com.alletia.shared.feature.auth.data.dto.request

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ClientCertRequestDto(
    @SerialName("csr_pem") val csrPem: String,
    val identity: String,
    @SerialName("issued_at") val issuedAt: Long,
)
