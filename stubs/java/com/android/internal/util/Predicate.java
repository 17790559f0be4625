// Stand-in for the platform interface com.android.internal.util.Predicate, gone from newer Android, that Fresco 1.3.0 still uses.
package com.android.internal.util;

public interface Predicate<T> {
    boolean apply(T t);
}
