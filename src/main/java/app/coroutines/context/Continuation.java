/*
 * Callback interface pairing an e_2 context with a resumeWith entry point that takes an untyped
 * result.
 */
package app.coroutines.context;

import S1.e_2;

public interface Continuation<T> {
    e_2 getContext();

    void resumeWith(Object obj);
}
