/*
 * Holds a static helper that swaps a continuation for the one reported by U1.c_2.h(), falling back
 * to the argument itself.
 */
package app.coroutines.intrinsics;

import app.coroutines.context.Continuation;

import a2.i_2;

abstract class CoroutineUnwrapKt {
    // Returns the continuation provided by the implementation, if it has one
    public static final Continuation unwrap(Continuation continuation) {
        U1.c_2 impl;
        i_2.f(continuation, "<this>");
        if(continuation instanceof U1.c_2) {
            impl = (U1.c_2) continuation;
        } else {
            impl = null;
        }

        if (impl != null) {
            Continuation continuation2 = impl.h();
            if(continuation2 != null)
                return continuation2;
        }

        // A continuation that is not a U1.c_2, or one whose h() returns null, ends up here and is
        // returned unchanged.
        return continuation;
    }
}
