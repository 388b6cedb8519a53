/*
 * Stand-in for the OpenTok WebRTC fork's org.otwebrtc.Predicate (not served here): a test on one
 * value, with the default combinators. The combined predicates are the classes Predicate$1 (or),
 * Predicate$2 (and) and Predicate$3 (negate), the names app.core.PredicateKt refers to.
 */
package org.otwebrtc;

public interface Predicate<T> {
    boolean test(T arg);

    default Predicate<T> or(Predicate<? super T> other) {
        return new Predicate$1<>(this, other);
    }

    default Predicate<T> and(Predicate<? super T> other) {
        return new Predicate$2<>(this, other);
    }

    default Predicate<T> negate() {
        return new Predicate$3<>(this);
    }
}
