/*
 * Lists the permissions the facade can check or request: VPN and notifications.
 */
package com.alletia.shared.core.permissions.api.model

enum class Permission { VPN, NOTIFICATIONS }
