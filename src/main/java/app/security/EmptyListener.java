package app.security;

/**
 * Callback that ignores every result, for places where a listener is required.
 */
public class EmptyListener implements IntCallback {

    @Override
    public void onResult(int result) {
    }
}
