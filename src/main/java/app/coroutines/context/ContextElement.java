/*
 * Base class for context elements that keeps the key each element is registered under and hands
 * its two lookup and fold operations to the static helpers in e_2.a_2.a_3, passing itself as the
 * element.
 */
package app.coroutines.context;

import S1.e_2;

import Z1.p_2;

import a2.i_2;

public abstract class ContextElement implements e_2.a_2 {
    private final e_2.b_2 key;

    public ContextElement(e_2.b_2 key) {
        i_2.f(key, "key");
        this.key = key;
    }

    @Override
    public e_2.b_2 getKey() {
        return this.key;
    }

    @Override
    public Object q(Object r, p_2 operation) {
        return e_2.a_2.a_3.a(this, r, operation);
    }

    @Override
    public e_2.a_2 i(e_2.b_2 key) {
        return e_2.a_2.a_3.b(this, key);
    }
}
