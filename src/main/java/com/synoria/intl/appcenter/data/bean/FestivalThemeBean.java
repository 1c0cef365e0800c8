/*
 * Describes a festival theme: download URL, name, code, start and end time, and file MD5, plus an
 * exposed flag. toString leaves out the MD5 and the flag.
 */
package com.synoria.intl.appcenter.data.bean;

public class FestivalThemeBean {
    public String url;
    public String themeName;
    public String themeCode;
    public String startTime;
    public String endTime;
    public String fileMd5;
    //标记是否曝光推荐过
    public boolean exposed;

    @Override
    public String toString() {
        return "themeName = " + themeName + ", themeCode = " + themeCode + ", url = " + url + ", startTime = " + startTime + ", endTime = " + endTime;
    }
}
