package com.alletia.shared.core.data.mapper.common

import com.alletia.shared.core.data.model.common.BillingUrlDto
import com.alletia.shared.core.data.model.common.ConfigDto
import com.alletia.shared.core.data.model.common.ServicesDto
import com.alletia.shared.core.domain.model.common.BillingUrl
import com.alletia.shared.core.domain.model.common.Config
import com.alletia.shared.core.domain.model.common.Services

/**
 * Only the nested services object is converted; semver and bootstrap pass through unchanged.
 */
fun ConfigDto.toDomain(): Config =
    Config(
        semver = semver,
        services = services.toDomain(),
        bootstrap = bootstrap
    )

fun ServicesDto.toDomain(): Services =
    Services(
        billing = billing.toDomain(),
        master = master
    )

/**
 * The url is copied as given, with no parsing or trimming.
 */
fun BillingUrlDto.toDomain(): BillingUrl =
    BillingUrl(url = url)
