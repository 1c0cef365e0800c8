// Stand-in for the maker's campaign SDK reporter under its shipped letter (meizu.sdk.compaign.b): reports a finished campaign task; this stand-in only logs it.
package meizu.sdk.compaign;

import android.content.Context;
import android.util.Log;

public class b {
    private final Context context;

    public b(Context context) {
        this.context = context;
    }

    /**
     * Reports that the user finished task taskId of campaign campaignId. The maker's SDK hands this
     * to its campaign service; the stand-in has none and writes the report to the log.
     */
    public void a(long campaignId, long taskId, Object callback) {
        Log.i("CampaignReporter", (context == null ? "" : context.getPackageName())
                + " completed campaign " + campaignId + " task " + taskId);
    }
}
