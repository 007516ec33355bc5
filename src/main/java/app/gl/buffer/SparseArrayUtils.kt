/*
 * Adds map-style key and value membership checks to SparseArray, plus iteration that passes each
 * key and value in index order.
 */
package app.gl.buffer

import android.util.SparseArray

inline fun <T> SparseArray<T>.containsKey(key: Int): Boolean =
    indexOfKey(key) >= 0

inline fun <T> SparseArray<T>.containsValue(value: T): Boolean =
    indexOfValue(value) != -1

inline fun <T> SparseArray<T>.forEachEntry(action: (Int, T) -> Unit) {
    for (index in 0 until size()) {
        action(keyAt(index), valueAt(index))
    }
}
