/*
 * Immutable value pairing an amount with a selected application and a customer-cancellation flag.
 */
package com.stripe.hardware.paymentcollection

import com.stripe.currency.Amount

public data class PaymentConfirmationModel(
  public val amount: Amount,
  public val selectedApplication: String,
  public val enableCustomerCancellation: Boolean,
)
