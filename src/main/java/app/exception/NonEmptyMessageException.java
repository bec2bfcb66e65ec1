/*
 * Checked exception whose public constructor rejects a null or empty detail message with
 * Preconditions.checkNotEmpty, after the superclass stores it.
 */
package app.exception;

import com.google.android.gms.common.internal.Preconditions;

public class NonEmptyMessageException extends Exception {
    @Deprecated
    protected NonEmptyMessageException() {}

    public NonEmptyMessageException(String detailMessage) {
        super(detailMessage);
        Preconditions.checkNotEmpty(detailMessage, "Detail message must not be empty");
    }
}
