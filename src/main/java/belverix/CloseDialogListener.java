/*
 * Picks an int for an open or closed state from two stored values, with mode 0 forcing zero; the
 * callback is only held.
 */
package belverix;

import kotlin.jvm.functions.Function1;

public final class CloseDialogListener {

  public final int offValue;
  public final int onValue;
  public final int mode;
  public final Function1 callback;

  public CloseDialogListener(int offValue,
                             int onValue,
                             int mode,
                             Function1 callback) {

    this.offValue = offValue;
    this.onValue = onValue;
    this.mode = mode;
    this.callback = callback;
  }

  /**
   * Example: off 3, on 7, mode 1 and hasOpen true give 7; hasOpen false gives 3, and mode 0 gives
   * 0 either way.
   */
  public final int valueFor(boolean hasOpen) {
    if (mode == 0) {
      return 0;
    }

    return hasOpen ? onValue : offValue;
  }
}
