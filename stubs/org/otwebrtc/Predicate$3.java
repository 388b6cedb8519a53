/* Stand-in (see Predicate.java): true when the predicate does not hold. */
package org.otwebrtc;

public class Predicate$3<T> implements Predicate<T> {
    private final Predicate<T> predicate;

    public Predicate$3(Predicate<T> predicate) {
        this.predicate = predicate;
    }

    @Override
    public boolean test(T arg) {
        return !predicate.test(arg);
    }
}
