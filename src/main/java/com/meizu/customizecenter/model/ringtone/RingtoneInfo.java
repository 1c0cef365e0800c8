/*
 * Describes one ringtone as Gson parses it from JSON, plus local state the app sets later: a file
 * path, setting and callback types, multi-choice flags, a ring type and a download status. Ring
 * type 1 or 2 marks a local ringtone, and type 2 also makes the file name the raw name. Two
 * methods copy display colors from either app config or a special topic into the same color
 * fields, so whichever runs last wins.
 */
package com.meizu.customizecenter.model.ringtone;

import com.google.gson.annotations.SerializedName;
import com.meizu.customizecenter.common.ringtone.RingtoneFileNames;
import com.meizu.customizecenter.model.home.BaseHomeInfo;
import com.meizu.customizecenter.model.home.ConfigInfo;
import com.meizu.customizecenter.model.theme.SpecialDetailInfo;

import java.io.Serializable;
import java.util.List;

public class RingtoneInfo extends BaseHomeInfo implements Serializable {
    private long id;
    private String name;
    private String introduction;
    private String artist;
    /**
     * Annotated fields are matched to the snake_case JSON keys named in each annotation, and the
     * other fields use their own names.
     */
    @SerializedName(value = "cp_name")
    private String cpName;
    @SerializedName(value = "file_url")
    private String fileUrl;
    private String uri;
    private boolean isInMultiChoiceMode;
    private boolean colorRingOnly;
    /**
     * Stored as an int to match the JSON number; isColorRing and setColorRing translate between it
     * and a boolean.
     */
    @SerializedName(value = "color_ring")
    private int colorRing;
    private boolean isOnlyGetRingtoneUri;

    private String mFilePath;
    /**
     * Both types start at -1, so -1 means no caller has assigned a value yet.
     */
    private int setType = -1;
    private int callBackType = -1;

    private String textColor;
    private String bgColor;
    private String buttonColor;
    private String buttonEndColor;

    @SerializedName(value = "tags")
    private TagsBean tagsBean;

    /**
     * 0 by default; isLocalRing and getFileName treat 1 and 2 specially.
     */
    private int ringType = 0;
    private int downloadStatus = 0;

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    /**
     * True only when the stored value is exactly 1; 0, 2 or any other number reads as false.
     */
    public boolean isColorRing() {
        return colorRing == 1;
    }

    public void setColorRing(boolean colorRing) {
        if (colorRing) {
            this.colorRing = 1;
        } else {
            this.colorRing = 0;
        }
    }

    public String getCpName() {
        return cpName;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public boolean isColorRingOnly() {
        return colorRingOnly;
    }

    public void setColorRingOnly(boolean colorRingOnly) {
        this.colorRingOnly = colorRingOnly;
    }

    public boolean isInMultiChoiceMode() {
        return isInMultiChoiceMode;
    }

    public void setInMultiChoiceMode(boolean inMultiChoiceMode) {
        isInMultiChoiceMode = inMultiChoiceMode;
    }


    /**
     * 铃声类型为 2 时直接使用名称作为文件名,否则由名称和 id 生成
     */
    public String getFileName() {
        String fileName = null;

        // For type 2 the name is used as it is; every other type, including the default 0, builds
        // the name from both name and id.
        if (ringType == 2) {
            fileName = name;
        } else {
            fileName = RingtoneFileNames.buildFileName(name, id);
        }
        return fileName;
    }

    public String getFilePath() {
        return mFilePath;
    }

    public void setFilePath(String mFilePath) {
        this.mFilePath = mFilePath;
    }

    public boolean isOnlyGetRingtoneUri() {
        return isOnlyGetRingtoneUri;
    }

    public void setOnlyGetRingtoneUri(boolean onlyGetRingtoneUri) {
        isOnlyGetRingtoneUri = onlyGetRingtoneUri;
    }

    public int getSetType() {
        return setType;
    }

    public void setSetType(int setType) {
        this.setType = setType;
    }

    /**
     * True for ring types 1 and 2 only; the default 0 and any other value count as not local.
     */
    public boolean isLocalRing() {
        return ringType == 1
                || ringType == 2;
    }

    public int getCallBackType() {
        return callBackType;
    }

    public void setCallBackType(int callBackType) {
        this.callBackType = callBackType;
    }

    public String getButtonColor() {
        return buttonColor;
    }

    public void setButtonColor(String buttonColor) {
        this.buttonColor = buttonColor;
    }

    public String getButtonEndColor() {
        return buttonEndColor;
    }

    public void setButtonEndColor(String buttonEndColor) {
        this.buttonEndColor = buttonEndColor;
    }

    public String getTextColor() {
        return textColor;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public int getRingType() {
        return ringType;
    }

    public void setRingType(int ringType) {
        this.ringType = ringType;
    }

    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public TagsBean getTagsBean() {
        return tagsBean;
    }

    /**
     * 把铃声app的配置项,存入当前对象中
     */
    public void pareConfigInfo(ConfigInfo configInfo) {
        // A null config leaves all four color fields untouched.
        if (configInfo != null) {
            this.textColor = configInfo.getTextColor();
            this.bgColor = configInfo.getBgColor();
            this.buttonColor = configInfo.getBtnFrontColor();
            this.buttonEndColor = configInfo.getBtnEndColor();
        }
    }

    /**
     * 把铃声专题的配置项,存入当前对象中
     */
    public void pareSpecialDetailInfo(SpecialDetailInfo specialDetailInfo) {
        // Sets only three colors, so buttonEndColor keeps any value set earlier, for example by
        // pareConfigInfo. It also records the topic id as text under special_id in the inherited
        // stats map, so id 42 is stored as "42". A null argument changes nothing.
        if (specialDetailInfo != null) {
            this.textColor = specialDetailInfo.getTextColor();
            this.bgColor = specialDetailInfo.getBgColor();
            this.buttonColor = specialDetailInfo.getSettingBtnColor();
            getStatsProperties().put("special_id",
                    String.valueOf(specialDetailInfo.getId()));
        }
    }

    /**
     * Gson target for the "tags" JSON object: a list of named tags, each with a title and a
     * background color.
     */
    public static class TagsBean {

        @SerializedName(value = "names")
        private List<NameBean> names;

        public List<NameBean> getNames() {
            return names;
        }

        public static class NameBean {
            private String title;
            @SerializedName(value = "bg_color")
            private String bgColor;

            public String getBgColor() {
                return bgColor;
            }

            /**
             * Writes the same field that getBgColor reads and that Gson fills from the bg_color
             * key.
             */
            public void setBgColor2(String bgColorStr) {
                this.bgColor = bgColorStr;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }
        }
    }
}
