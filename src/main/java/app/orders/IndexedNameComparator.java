package app.orders;

import java.util.Comparator;

// Comparador que ordena índices según los valores de una lista del fragmento
// (categorías en el modo 0, nombres de artículos en el resto) en orden lexicográfico
public final class IndexedNameComparator implements Comparator {

    /**
     * Sorts by category in mode 0; any other mode sorts by article name.
     */
    public final int mode;

    public final OrderFragment fragment;

    public IndexedNameComparator(OrderFragment fragment, int mode) {
        this.fragment = fragment;
        this.mode = mode;
    }

    @Override
    public int compare(Object object0, Object object1) {
        switch (mode) {
            case 0:
                Integer idx0 = (Integer) object0, idx1 = (Integer) object1;
                // Plain compareTo is case-sensitive, so all uppercase names come before lowercase
                // ones.
                return ((String) fragment.articleCategories.get(idx0)).compareTo((String) fragment.articleCategories.get(idx1));
            case 1:
                idx0 = (Integer) object0;
                idx1 = (Integer) object1;
                return ((String) fragment.articleNames.get(idx0)).compareTo((String) fragment.articleNames.get(idx1));
            default:
                idx0 = (Integer) object0;
                idx1 = (Integer) object1;
                return ((String) fragment.articleNames.get(idx0)).compareTo((String) fragment.articleNames.get(idx1));
        }
    }
}
