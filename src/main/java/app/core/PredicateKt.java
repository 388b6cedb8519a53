package app.core;

import org.otwebrtc.Predicate;
import org.otwebrtc.Predicate$1;
import org.otwebrtc.Predicate$2;
import org.otwebrtc.Predicate$3;

// Default method bodies of Predicate.
public final class PredicateKt {
  /**
   * Each method returns a new Predicate object built from the given predicates and changes neither
   * argument.
   */
  public static Predicate $default$and(Predicate predicate, Predicate other) {
    return new Predicate$2(predicate, other);
  }

  public static Predicate $default$negate(Predicate predicate) {
    return new Predicate$3(predicate);
  }

  public static Predicate $default$or(Predicate predicate, Predicate other) {
    return new Predicate$1(predicate, other);
  }
}
