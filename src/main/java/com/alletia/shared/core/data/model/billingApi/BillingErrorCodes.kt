/*
 * Enumerates billing API error kinds, each with a lowercase string code, and resolves an incoming
 * string back to an entry. fromCode is the only lookup: it accepts either the code or the enum
 * name, ignores case, and falls back to UNKNOWN.
 */
package com.alletia.shared.core.data.model.billingApi

enum class BillingErrorCodes(val code: String) {
    /**
     * Apart from UNKNOWN, each code is api_error_ followed by the lowercased entry name.
     */
    INVALID_EMAIL("api_error_invalid_email"),
    INVALID_REFERRAL_CODE("api_error_invalid_referral_code"),
    REFERRAL_CODE_NOT_FOUND("api_error_referral_code_not_found"),
    VALIDATION_ERROR("api_error_validation_error"),
    SESSION_NOT_FOUND("api_error_session_not_found"),
    SESSION_EXPIRED("api_error_session_expired"),
    DEVICE_LIMIT_EXCEEDED("api_error_device_limit_exceeded"),
    INVALID_CONFIRMATION_CODE("api_error_invalid_confirmation_code"),
    INVALID_TOKEN("api_error_invalid_token"),
    TOKEN_EXPIRED("api_error_token_expired"),
    INVALID_CREDENTIALS("api_error_invalid_credentials"),
    AUTHENTICATION_FAILED("api_error_authentication_failed"),
    ACCOUNT_LOCKED("api_error_account_locked"),
    ACCOUNT_SUSPENDED("api_error_account_suspended"),
    RATE_LIMIT_EXCEEDED("api_error_rate_limit_exceeded"),
    INVALID_DATE_RANGE("api_error_invalid_date_range"),

    // Проблемы с промокодами, бонусами или скидками
    INVALID_PROMOCODE("api_error_invalid_promocode"),
    PROMOCODE_EXPIRED("api_error_promocode_expired"),
    PROMOCODE_ALREADY_USED("api_error_promocode_already_used"),
    PROMOCODE_USAGE_LIMIT_EXCEEDED("api_error_promocode_usage_limit_exceeded"),
    PROMOCODE_CONFLICT("api_error_promocode_conflict"),

    // Проблемы с платежами и транзакциями
    INSUFFICIENT_FUNDS("api_error_insufficient_funds"),
    PAYMENT_METHOD_NOT_FOUND("api_error_payment_method_not_found"),
    PAYMENT_METHOD_INVALID("api_error_payment_method_invalid"),
    PAYMENT_FAILED("api_error_payment_failed"),
    PAYMENT_ALREADY_PROCESSED("api_error_payment_already_processed"),
    PAYMENT_EXPIRED("api_error_payment_expired"),

    // Проблемы, связанные с подписками или услугами
    SUBSCRIPTION_NOT_FOUND("api_error_subscription_not_found"),
    SUBSCRIPTION_ALREADY_ACTIVE("api_error_subscription_already_active"),
    SUBSCRIPTION_EXPIRED("api_error_subscription_expired"),
    SUBSCRIPTION_CANCELLED("api_error_subscription_cancelled"),
    SUBSCRIPTION_CONFLICT("api_error_subscription_conflict"),
    SUBSCRIPTION_REQUIRED("api_error_subscription_required"),

    INTERNAL_ERROR("api_error_internal_error"),
    NOT_FOUND("api_error_not_found"),
    UNAUTHORIZED("api_error_unauthorized"),
    FORBIDDEN("api_error_forbidden"),
    INSUFFICIENT_PERMISSIONS("api_error_insufficient_permissions"),
    /**
     * UNKNOWN has the same code string as ApiErrorCodes.UNKNOWN and is the fallback that fromCode
     * returns.
     */
    UNKNOWN("unknown_error");

    companion object {
        /**
         * Null or unmatched input returns UNKNOWN rather than throwing; for example
         * "api_error_token_expired", "TOKEN_EXPIRED" and "token_expired" all resolve to
         * TOKEN_EXPIRED, while "expired" matches nothing and gives UNKNOWN.
         */
        fun fromCode(code: String?): BillingErrorCodes {
            if (code == null) return UNKNOWN
            // Entries are checked in declaration order and the first match wins, comparing the
            // input against both the code and the name of each entry.
            return BillingErrorCodes.entries.firstOrNull { it.code.equals(code, ignoreCase = true) || it.name.equals(code, ignoreCase = true) } ?: UNKNOWN
        }

    }
}
