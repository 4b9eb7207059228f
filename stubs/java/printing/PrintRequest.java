package printing;

import devices.PrinterInfo;

/**
 * Stand-in (ESC/POS library): one print job, the receipt markup for one printer. Markup lines may
 * hold [L], [C] and [R] column marks, <b>bold</b> and <img>Base64 image</img>.
 */
public final class PrintRequest {
    public final PrinterInfo printer;
    public final int charsPerLine;
    public final String text;

    public PrintRequest(PrinterInfo printer, int charsPerLine, String text) {
        this.printer = printer;
        this.charsPerLine = charsPerLine;
        this.text = text;
    }
}
