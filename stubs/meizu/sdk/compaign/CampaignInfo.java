// Stand-in for the maker's campaign SDK info carried between screens (meizu.sdk.compaign.CampaignInfo).
package meizu.sdk.compaign;

public class CampaignInfo extends CampaignTask {

    public CampaignInfo(long campaignId, long taskId, String taskType, String taskData) {
        super(campaignId, taskId, taskType, taskData);
    }

    public long getId() {
        return getCampaignId();
    }

    public String getTaskType() {
        return getType();
    }
}
