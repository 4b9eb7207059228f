/*
 * An immutable label record with a name, a description and a whole-number width and height. The
 * constructor takes description as its last argument.
 */
package app.pos;

// --- Data classes ---
public final class LabelInfo {
    public final String label;
    public final String description;
    public final int width;
    public final int height;

    public LabelInfo(String label, int width, int height, String unit, String description) {
        this.label = label;
        this.description = description;
        this.width = width;
        this.height = height;
    }
}
