// Stand-in for the maker's campaign SDK task (meizu.sdk.compaign.CampaignTask): which campaign and task a user action completes.
package meizu.sdk.compaign;

public class CampaignTask {
    private final long campaignId;
    private final long taskId;
    private final String type;
    private final String data;

    public CampaignTask(long campaignId, long taskId, String type, String data) {
        this.campaignId = campaignId;
        this.taskId = taskId;
        this.type = type;
        this.data = data;
    }

    public long getCampaignId() {
        return campaignId;
    }

    public long getTaskId() {
        return taskId;
    }

    public String getType() {
        return type;
    }

    public String getTaskData() {
        return data;
    }
}
