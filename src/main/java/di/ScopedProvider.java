package di;

import javax.inject.Provider;

/** A {@link Provider} implementation that memoizes the result of another {@link Provider}. */
public final class ScopedProvider<T> implements Provider<T> {

  /**
   * Sentinel for "nothing cached yet", so a delegate that returns null is cached like any other
   * value.
   */
  private static final Object UNINITIALIZED = new Object();

  /** Constructs a new {@link ScopedProvider}. */
  private ScopedProvider(Provider<T> delegate) {
    this.delegate = delegate;
  }

  /**
   * Returns a {@link ScopedProvider} which wraps the given provider and ensures a single instance
   * of {@code T} is cached and returned for all invocations of {@link #get}.
   */
  public static <P extends Provider<T>, T> Provider<T> of(P delegate) {
    Preconditions.checkNotNull(delegate);
    // An existing ScopedProvider is returned as is, so scoping twice adds no second cache layer.
    return delegate instanceof ScopedProvider<?> ? delegate : new ScopedProvider<T>(delegate);
  }

  /**
   * Returns {@code expected}, throwing if {@code actual} is already set to a different instance.
   */
  public static Object checkSameResult(Object actual, Object expected) {
    // A repeated store is accepted only while nothing is cached or when the same instance comes
    // back.
    if (actual == UNINITIALIZED || actual == expected) {
      return expected;
    }
    throw new IllegalStateException(
        "Scoped provider was invoked recursively returning "
            + "different results: "
            + actual
            + " & "
            + expected
            + ". This is likely due to a "
            + "circular dependency.");
  }

  private volatile Provider<T> delegate;
  /**
   * Volatile so a value written inside the lock is seen by the unlocked first read in get().
   */
  private volatile Object instance = UNINITIALIZED;

  @SuppressWarnings("unchecked")
  @Override
  public T get() {
    // Double-checked locking: the delegate is invoked at most once.
    Object result = instance;
    if (result == UNINITIALIZED) {
      synchronized (this) {
        result = instance;
        if (result == UNINITIALIZED) {
          result = delegate.get();
          // Re-reads instance after the delegate returns. A recursive get() on this thread (the
          // lock is reentrant) may already have stored a value, and a different one must fail.
          instance = checkSameResult(instance, result);

          // The delegate is no longer needed once the instance is cached.
          delegate = null;
        }
      }
    }
    return (T) result;
  }
}
