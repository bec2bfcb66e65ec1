/*
 * Declares a Provider subtype that adds no members of its own.
 */
package di;

import javax.inject.Provider;

public interface ScopedSource<T> extends Provider<T> {}
