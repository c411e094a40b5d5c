// Stand-in for the maker's core library, which can't be had: only the members this project calls.
package com.nortavio.core.base.util;

public final class CollectionUtil {

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }
}
