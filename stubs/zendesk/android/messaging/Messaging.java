// Stand-in for the Zendesk SDK's messaging (not served here; no support service to reach): each
// call only writes to the Android log under the tag ZendeskMessaging.
package zendesk.android.messaging;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class Messaging {
    private static final String TAG = "ZendeskMessaging";

    public void showMessaging(Context context) {
        Log.i(TAG, "showMessaging");
    }

    public void clearConversationTags() {
        Log.i(TAG, "clearConversationTags");
    }

    public void setConversationFields(Map<String, ?> fields) {
        Log.i(TAG, "setConversationFields " + fields);
    }
}
