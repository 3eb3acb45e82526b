/*
 * Severity of a log entry, from INFO up to ERROR.
 */
package com.alletia.vpn.core.domain.vpn.logger.model

enum class LogLevel {
    INFO,
    WARN,
    ERROR,
}
