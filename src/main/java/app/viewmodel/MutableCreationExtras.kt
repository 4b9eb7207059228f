/*
 * Creation extras that copy another CreationExtras's map on construction and can then be read and
 * changed by key.
 */
package app.viewmodel

import androidx.lifecycle.viewmodel.CreationExtras

class MutableCreationExtras(initialExtras: CreationExtras = CreationExtras.Empty) :
    CreationExtras() {
    init {
        a.putAll(initialExtras.a)
    }

    override operator fun <T> get(key: Key<T>): T? {
        @Suppress("UNCHECKED_CAST")
        return a[key] as T?
    }

    /**
     * Setting null stores a null value under the key instead of removing the entry.
     */
    operator fun <T> set(key: Key<T>, t: T?) {
        a[key] = t
    }
}
