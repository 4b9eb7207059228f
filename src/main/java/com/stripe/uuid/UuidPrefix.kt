package com.stripe.uuid

/**
 * Prefixes that can be attached to a UUID.
 */
enum class UuidPrefix(val value: String) {
    /**
     * Each value ends in an underscore so the id can follow it directly.
     */
    LOG_EVENT("log_event_"),
    PAYMENT_STATE_RESET("payment_state_reset_")
}
