/*
 * Callback set for reader UI prompts: processing, messages, present card, try again, card read,
 * remove card, please wait, see phone and authorising.
 */
package com.s.eb;

import com.talrolio.mpos.sdk.transaction.outcome.TryAgainOutcomeType;
import com.talrolio.mpos.sdk.transaction.outcome.UiRequest;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface UiListener {
    void showProcessing();

    void showMessage(@Nullable int displayType, @Nullable UiRequest.MessageIdentifier messageId, boolean isPciPedVerification);

    void showPresentCard();

    void showTryAgain(@NotNull TryAgainOutcomeType tryAgainOutcomeType);

    void showCardReadOk();

    void showRemoveCard();

    void showPleaseWait();

    void showSeePhone();

    void showAuthorising();

    public static final class DefaultImpls {
        // Substitutes default arguments for the parameters flagged in the bit mask.
        public static void showMessage$default(UiListener uiListener, int n, UiRequest.MessageIdentifier messageIdentifier, boolean bl, int n2) {
            // Example: with mask 6, bits 2 and 4 are set. The caller's display type is kept, the
            // message becomes INSERT_SWIPE_OR_TRY_ANOTHER_CARD and the verification flag becomes
            // false. With mask 0 every argument passes through unchanged.
            if ((n2 & 1) != 0) {
                n = 0;
            }
            if ((n2 & 2) != 0) {
                messageIdentifier = UiRequest.MessageIdentifier.INSERT_SWIPE_OR_TRY_ANOTHER_CARD;
            }
            if ((n2 & 4) != 0) {
                bl = false;
            }
            uiListener.showMessage(n, messageIdentifier, bl);
        }
    }
}
