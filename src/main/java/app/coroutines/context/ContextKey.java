/*
 * Key that is derived from another key and a conversion function: isSubKey matches either this key
 * or the outermost base key, and tryCast runs an element through safeCast.c and casts the result.
 */
package app.coroutines.context;

import S1.e_2;

import Z1.l_2;

import a2.i_2;

public abstract class ContextKey implements e_2.b_2 {
    private final l_2 safeCast;
    private final e_2.b_2 topKey;

    /**
     * For a key C built on B, which is built on a plain key A, B's topKey is A and C copies it, so
     * C.isSubKey(A) is true but C.isSubKey(B) is false.
     */
    public ContextKey(e_2.b_2 baseKey, l_2 safeCast) {
        this.safeCast = safeCast;
        i_2.f(baseKey, "baseKey");
        i_2.f(safeCast, "safeCast");
        // Nested keys always resolve to the outermost base key
        this.topKey = baseKey instanceof ContextKey ? ((ContextKey) baseKey).topKey : baseKey;
    }

    public final boolean isSubKey(e_2.b_2 key) {
        i_2.f(key, "key");
        return key == this || this.topKey == key;
    }

    public final e_2.a_2 tryCast(e_2.a_2 element) {
        i_2.f(element, "element");
        return (e_2.a_2) this.safeCast.c(element);
    }
}
