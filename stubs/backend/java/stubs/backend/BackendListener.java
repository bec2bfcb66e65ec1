/*
 * Stand-in backend hook for the test run: starts the stand-in backend (Backend) before the first
 * test, so the app's requests made under Robolectric reach it. Surefire registers it as a listener.
 */
package stubs.backend;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

public class BackendListener extends RunListener {

    @Override
    public void testRunStarted(Description description) throws Exception {
        Backend.start();
    }
}
