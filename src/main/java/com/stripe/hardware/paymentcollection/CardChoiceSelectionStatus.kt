/*
 * Sealed set of card choice selection states, so a `when` over them can cover every case without
 * an else branch.
 */
package com.stripe.hardware.paymentcollection

public sealed interface CardChoiceSelectionStatus {
  public data object Requested : CardChoiceSelectionStatus

  public data object NotRequested : CardChoiceSelectionStatus

  public data object SelectApplication : CardChoiceSelectionStatus

  public data object PresentCard : CardChoiceSelectionStatus

  /**
   * This is the only state that carries data, and two values are equal when their application
   * strings match.
   */
  public data class Selected(public val application: String) : CardChoiceSelectionStatus

  public data object NotEligible : CardChoiceSelectionStatus

  public data object Reset : CardChoiceSelectionStatus
}
