// Stand-in for the maker's campaign SDK reporter (meizu.sdk.compaign.CompaignReporter), the same reporter as b.
package meizu.sdk.compaign;

import android.content.Context;

public class CompaignReporter extends b {

    public CompaignReporter(Context context) {
        super(context);
    }

    public void reportComplete(long campaignId, long taskId, Object callback) {
        a(campaignId, taskId, callback);
    }
}
