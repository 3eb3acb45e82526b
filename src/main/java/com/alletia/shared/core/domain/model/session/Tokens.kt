/*
 * Carries the access token and the refresh token together as one immutable value.
 */
package com.alletia.shared.core.domain.model.session

data class Tokens(
    val accessToken: String,
    val refreshToken: String,
)
