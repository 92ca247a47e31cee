// Stand-in for the Zendesk SDK (not served here): told when a call worked.
package zendesk.android;

public interface SuccessCallback<T> {
    void onSuccess(T value);
}
