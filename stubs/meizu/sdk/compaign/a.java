// Stand-in for the maker's campaign SDK task under its shipped letter (meizu.sdk.compaign.a): a() campaign id, b() task id, c() task type.
package meizu.sdk.compaign;

public class a extends CampaignTask {

    public a(long campaignId, long taskId, String type, String data) {
        super(campaignId, taskId, type, data);
    }

    public long a() {
        return getCampaignId();
    }

    public long b() {
        return getTaskId();
    }

    public String c() {
        return getType();
    }
}
