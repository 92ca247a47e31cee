// Stand-in for the Zendesk SDK (not served here): told when a call failed.
package zendesk.android;

public interface FailureCallback<E> {
    void onFailure(E error);
}
