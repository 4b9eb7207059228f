/*
 * Orders Integer positions by the strings they select in an ArticlesFragment list: mode 0 uses
 * categoryNames and any other mode uses names. Sorting uses String.compareTo, so it is
 * case-sensitive and by character code; for example "Zebra" sorts before "apple".
 */
package app.fragments;

import java.util.Comparator;

public final class ListItemComparator implements Comparator {
    public final int mode;
    public final ArticlesFragment owner;

    public ListItemComparator(ArticlesFragment articlesFragment, int i) {
        this.mode     = i;
        this.owner = articlesFragment;
    }

    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        switch (this.mode) {
            case 0:
                // The sorted elements are Integer positions, not the strings themselves, so both
                // must be valid positions in the list being read.
                Integer num = (Integer) obj;
                Integer num2 = (Integer) obj2;
                ArticlesFragment articlesFragment = this.owner;
                return ((String) articlesFragment.categoryNames.get(num)).compareTo((String) articlesFragment.categoryNames.get(num2.intValue()));
            default:
                Integer num3 = (Integer) obj;
                Integer num4 = (Integer) obj2;
                ArticlesFragment articlesFragment2 = this.owner;
                return ((String) articlesFragment2.names.get(num3)).compareTo((String) articlesFragment2.names.get(num4.intValue()));
        }
    }
} // class ListItemComparator
