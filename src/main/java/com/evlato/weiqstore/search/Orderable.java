/*
 * Ordering contract for BinarySearch; the sign of compareWith decides which half the search keeps.
 */
package com.evlato.weiqstore.search;

public interface Orderable<T> {
    int compareWith(Orderable<T> other);
}
