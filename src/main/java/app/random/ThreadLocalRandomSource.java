/*
 * Hands RandomSource callers the calling thread's shared ThreadLocalRandom, after a null check on
 * current(), rather than a new Random.
 */
package app.random;

import app.checks.NullChecks;
import app.randombase.RandomSource;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

public final class ThreadLocalRandomSource extends RandomSource {

    @Override
    public Random newRandom() {
        final ThreadLocalRandom random = ThreadLocalRandom.current();

        NullChecks.checkExpressionNotNull(random, "current()");

        return random;
    }
}
