/*
 * Lists link routing failures, each carrying a snake_case message key.
 */
package com.alletia.shared.feature.routing.domain.model

enum class LinkRoutingError(val message: String) {
    LinkAlreadyExist("link_already_exist"),
    InvalidUrl("invalid_url"),
}
