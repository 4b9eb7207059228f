package app.pos;

/**
 * Marks a printer form that owns a MultiSpinner of categories (MultiSpinner.setItems).
 */
public interface FragmentCallback {
}
