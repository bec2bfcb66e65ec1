/*
 * Throws NullPointerException with a fixed message for null references; otherwise returns them.
 */
package app.support;

import java.util.Objects;

public final class Preconditions {

    public static <T> T requireNonNull(T reference) {
        return Objects.requireNonNull(reference, "null reference");
    }
}
