package di;

import java.util.Objects;

/** Argument checks for the providers in this package. */
public final class Preconditions {

  /** Returns the reference unchanged, and throws NullPointerException when it is null. */
  public static <T> T checkNotNull(T reference) {
    return Objects.requireNonNull(reference);
  }
}
