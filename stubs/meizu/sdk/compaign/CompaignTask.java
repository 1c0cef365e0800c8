// Stand-in for the maker's campaign SDK task read from a campaign intent (meizu.sdk.compaign.CompaignTask).
package meizu.sdk.compaign;

import android.content.Intent;

public class CompaignTask extends a {

    /** Reads the extras a campaign page puts on its "sdk.meizu.compaign.EXECUTOR" intent. */
    public CompaignTask(Intent intent) {
        super(intent.getLongExtra("meizu_compaign_id", 0),
                intent.getLongExtra("meizu_compaign_task_id", 0),
                intent.getStringExtra("meizu_compaign_task_type"),
                intent.getStringExtra("meizu_compaign_task_data"));
    }

    public long getCompaignId() {
        return getCampaignId();
    }

    public String getTaskType() {
        return getType();
    }
}
