/*
 * Sealed set of PIN entry states and outcomes, where every case is a data object with no fields,
 * so equality depends only on the case, `toString` prints its name, and a `when` over them can be
 * exhaustive.
 */
package com.stripe.hardware.paymentcollection

public sealed interface PinEntryStatus {
  public data object Requested : PinEntryStatus

  public data object NotRequested : PinEntryStatus

  public data object Success : PinEntryStatus

  public data object ReselectApplication : PinEntryStatus

  public data object IncorrectPin : PinEntryStatus

  public data object Timeout : PinEntryStatus

  public data object Cancel : PinEntryStatus

  public data object Bypass : PinEntryStatus

  public data object WrongPinLength : PinEntryStatus

  public data object CardError : PinEntryStatus

  public data object GenericFailure : PinEntryStatus

  public data object Entered : PinEntryStatus

  public data object InsecureEnvironment : PinEntryStatus

  public data object IccRemoved : PinEntryStatus
}
