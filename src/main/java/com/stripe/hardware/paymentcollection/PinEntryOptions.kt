/*
 * Sealed choice for PIN entry: either an existing transaction, holding a reader interface and a
 * nullable key, or None.
 */
package com.stripe.hardware.paymentcollection

import com.stripe.hardware.ReaderInterface

public sealed interface PinEntryOptions {
  public data class ExistingTransaction(
    public val presentmentMethod: ReaderInterface,
    public val transactionDataKey: Long?,
  ) : PinEntryOptions

  public data object None : PinEntryOptions
}
