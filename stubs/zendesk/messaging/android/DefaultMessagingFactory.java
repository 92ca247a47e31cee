// Stand-in for the Zendesk SDK (not served here): makes the messaging that Zendesk.initialize sets
// up (a stand-in that only logs).
package zendesk.messaging.android;

import zendesk.android.messaging.Messaging;

public class DefaultMessagingFactory {
    public Messaging create() {
        return new Messaging();
    }
}
