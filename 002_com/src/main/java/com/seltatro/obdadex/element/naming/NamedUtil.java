package com.seltatro.obdadex.element.naming;

import java.util.List;

/**
 * Helpers for walking and comparing INamed lists, for example to spot neighbouring items that
 * share a name.
 */
public final class NamedUtil {

    /**
     * Get the NEXT INamed item if it exists..
     * @param currentIndex Index into the list of current item..to get next
     * @param nameds List of nameds
     * @return Item in the list, otherwise null
     */
    public INamed getNextNamedIfExists(int currentIndex, List<? extends INamed> nameds) {
        int collectionSize = nameds.size();
        // A negative currentIndex also works: -1 returns the first item. An index at or past the
        // last item returns null.
        int nextIndex = currentIndex + 1;
        if (nextIndex < collectionSize) {
            return nameds.get(nextIndex);
        }

        return null;
    }

    /**
     * Compares names ignoring case using the default locale, and returns false when nextNamed is
     * null, so it fits the result of getNextNamedIfExists.
     */
    public boolean areNamedTheSame(INamed currentNamed, INamed nextNamed) {
        if (nextNamed == null) {
            return false;
        }

        return currentNamed.getName().toLowerCase().equals(nextNamed.getName().toLowerCase());
    }
}
