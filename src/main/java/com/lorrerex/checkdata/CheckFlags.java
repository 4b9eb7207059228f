/*
 * Immutable holder of seven boolean flags for the check steps; each field is set once in the
 * constructor and never changes after that.
 */
package com.lorrerex.checkdata;

public final class CheckFlags {
    public final boolean onlineCryptogramRequired;
    public final boolean cardFlag;
    public final boolean cardOption;
    public final boolean configFlag;
    public final boolean readerFlag;
    public final boolean processingFlag;
    public final boolean readerOption;

    /**
     * Parameters follow the field order, and because all seven are boolean, two swapped arguments
     * still compile.
     */
    public CheckFlags(boolean onlineCryptogramRequired, boolean cardFlag, boolean cardOption, boolean configFlag,
            boolean readerFlag, boolean processingFlag, boolean readerOption) {
        this.onlineCryptogramRequired = onlineCryptogramRequired;
        this.cardFlag = cardFlag;
        this.cardOption = cardOption;
        this.configFlag = configFlag;
        this.readerFlag = readerFlag;
        this.processingFlag = processingFlag;
        this.readerOption = readerOption;
    }
}
