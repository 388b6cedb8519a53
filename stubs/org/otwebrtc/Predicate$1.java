/* Stand-in (see Predicate.java): true when either predicate holds. */
package org.otwebrtc;

public class Predicate$1<T> implements Predicate<T> {
    private final Predicate<T> predicate;
    private final Predicate<? super T> other;

    public Predicate$1(Predicate<T> predicate, Predicate<? super T> other) {
        this.predicate = predicate;
        this.other = other;
    }

    @Override
    public boolean test(T arg) {
        return predicate.test(arg) || other.test(arg);
    }
}
