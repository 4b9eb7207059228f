/*
 * Input filter for text fields: mode 0 lowercases typed or pasted text, and any other mode strips
 * parentheses from it.
 */
package app.actions;

import android.text.InputFilter;
import android.text.Spanned;

public final class TextFilter implements InputFilter {
    public final int mode;

    public TextFilter(final int mode) {
        this.mode = mode;
    }

    @Override
    public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        switch (this.mode) {
            case 0: {
                // Returns the whole source in lowercase, and the framework puts it in place of the
                // inserted range.
                return source.toString().toLowerCase();
            }
            default: {
                // drops parentheses from the inserted text
                StringBuilder sb = new StringBuilder();

                int i;
                // Only the inserted range from start to end is scanned. Inserting "a(b)" yields
                // "ab", and inserting just "(" yields an empty string, so nothing is inserted.
                for(i = start; i < end; ++i) {
                    char character = source.charAt(i);
                    if(character != 40 && character != 41) {
                        sb.append(character);
                    }
                }

                return sb.toString();
            }
        }
    }
}
