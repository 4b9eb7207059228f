/*
 * Holds a BigDecimal amount with a currency and converts it to and from encoded bytes, where the
 * currency's default fraction digits set the decimal scale in both directions; toString encodes
 * with the default currency before formatting.
 */
package com.s.money

import com.s.util.AmountEncoder
import com.s.dr.BcdCodec
import java.math.BigDecimal
import java.util.Currency

class MoneyAmount(
    val amount: BigDecimal,
    private val currency: Currency
) {
    /**
     * BigDecimal.valueOf goes through Double.toString, so 0.1 is stored as 0.1 rather than its
     * binary expansion.
     */
    constructor(amount: Double = 0.0, currency: Currency = DEFAULT_CURRENCY) : this(BigDecimal.valueOf(amount), currency)

    // The given currency only supplies the fraction digits for decoding; the stored currency is the default one.
    constructor(bcdBytes: ByteArray?, currency: Currency) : this(decodeAmount(bcdBytes, currency))

    fun toBytes(currency: Currency): ByteArray =
        AmountEncoder.encode(amount, 6, currency.defaultFractionDigits)

    /**
     * Exact double comparison, so 0.30000000000000004 does not match 0.3.
     */
    fun matchesAmount(other: Double): Boolean = amount.toDouble() == other

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MoneyAmount) return false
        // BigDecimal equality is scale-sensitive, so amounts 1.0 and 1.00 are unequal.
        return amount == other.amount && currency == other.currency
    }

    override fun hashCode(): Int = amount.hashCode() * 31 + currency.hashCode()

    companion object {
        private val DEFAULT_CURRENCY: Currency = Currency.getInstance("")
        private fun decodeAmount(bytes: ByteArray?, currency: Currency): Double {
            // Null bytes decode to 0.0.
            return bytes?.let { bcdBytes -> BcdCodec.decode(bcdBytes, currency.defaultFractionDigits) } ?: 0.0
        }
    }

    override fun toString(): String = BcdCodec.format(toBytes(DEFAULT_CURRENCY))
}
