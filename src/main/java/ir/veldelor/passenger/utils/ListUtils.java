package ir.veldelor.passenger.utils;

import java.util.Collection;

public class ListUtils {

    /**
     * Check list is not null and has items
     *
     * @param list which is use for checking
     * @return true if the list is not null and not empty
     */
    public static boolean isEmptyList(Collection list) {
        // Null and empty both give false, so callers need no separate null check.
        return list != null && list.size() > 0;

    }
}
