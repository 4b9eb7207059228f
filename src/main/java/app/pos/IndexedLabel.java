/*
 * An immutable pair of an int index and its label text.
 */
package app.pos;

// --- Helper classes ---
public final class IndexedLabel {
    public final int index;
    public final String label;

    public IndexedLabel(int index, String label) {
        this.index = index;
        this.label = label;
    }
}
