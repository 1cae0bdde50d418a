/*
 * The orders for the add-on list, each built from a stored comparator.
 */
package gg.ixritra.model;

import java.util.Comparator;

/**
 * The orders in which the add-on list can be shown.
 */
public enum AddOnSort {
    /**
     * Names compare without case, so "alpha" comes before "Beta".
     */
    NAME(Comparator.comparing(AddOn::getUiName, String.CASE_INSENSITIVE_ORDER)),
    /**
     * Reversed so the largest count comes first: 500 sorts before 20.
     */
    DOWNLOADS(Comparator.comparingLong(AddOn::getUiDownloadTotal).reversed()),
    FAVORITES(Comparator.comparingLong(AddOn::getUiFavoriteTotal).reversed());

    private final Comparator<AddOn> comparator;

    AddOnSort(Comparator<AddOn> comparator) {
        this.comparator = comparator;
    }

    public Comparator<AddOn> getComparator() {
        return comparator;
    }
}
