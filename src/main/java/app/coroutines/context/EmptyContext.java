/*
 * Singleton context with no elements: a lookup by any key yields null, and the fold returns the
 * initial value without ever calling operation. The private constructor leaves INSTANCE as the
 * only object.
 */
package app.coroutines.context;

import S1.e_2;

import Z1.p_2;

import a2.i_2;

import java.io.Serializable;

public final class EmptyContext implements e_2, Serializable {

    public static final EmptyContext INSTANCE = new EmptyContext();

    private EmptyContext() {

    }

    @Override
    public Object q(Object r, p_2 operation) {
        i_2.f(operation, "operation");
        return r;
    }

    @Override
    public e_2.a_2 i(e_2.b_2 key) {
        i_2.f(key, "key");
        return null;
    }

    @Override
    public int hashCode() {
        return 0;
    }

    @Override
    public String toString() {
        return "EmptyCoroutineContext";
    }
}
