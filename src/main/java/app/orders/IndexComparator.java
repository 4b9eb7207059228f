package app.orders;

import java.util.ArrayList;
import java.util.Comparator;

import app.fragments.CategoriesFragment;

/*
 * Compares indices by the strings they point to, either in a list or in the names of the categories fragment
 * */
public final class IndexComparator implements Comparator {
    public final int sortMode;
    public final Object sourceList;

    public IndexComparator(Object source, int type) {
        this.sortMode = type;
        this.sourceList = source;
    }

    /**
     * Both arguments are Integer indices. Mode 0 compares the entries of an ArrayList<String>, and
     * every other mode compares the names of a CategoriesFragment. The comparison is
     * case-sensitive String.compareTo.
     */
    @Override
    public final int compare(Object left, Object right) {
        switch (sortMode) {
            case 0:
                Integer i1 = (Integer) left;
                Integer i2 = (Integer) right;
                ArrayList<String> list = ((ArrayList<String>) sourceList);
                return list.get(i1).compareTo(list.get(i2));
            default:
                i1 = (Integer) left;
                i2 = (Integer) right;
                CategoriesFragment cf = ((CategoriesFragment) sourceList);
                return cf.names.get(i1).compareTo(cf.names.get(i2));
        }
    }
}
