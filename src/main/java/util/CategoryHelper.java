/*
 * A static check with a private constructor. Blank is tested after trimming, but "No Category"
 * must match exactly, so " No Category" or "no category" count as real categories.
 */
package util;

// Tells whether a stored category name means "no category".
public final class CategoryHelper {
    private CategoryHelper() {
    }

    // True for null, blank and the literal "No Category" that the article form stores.
    public static boolean isUncategorized(String category) {
        return category == null || category.trim().isEmpty() || category.equals("No Category");
    }
}
