/*
 * Gson-mapped settings for showing festival lock wallpapers: display start and end times, a URL
 * for wallpaper info and a list of wallpaper ids, all read-only in this class.
 */
package com.meizu.customizecenter.model.home;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FestivalLockWallpaperDisplayInfo extends BaseHomeInfo
{

  /**
   * Times are kept as strings; this class neither parses nor compares them.
   */
  @SerializedName("display_start_time")
  private String displayStartTime;

  @SerializedName("display_end_time")
  private String displayEndTime;

  @SerializedName("paper_info_url")
  private String wallpaperInfoRequestUrl;

  /**
   * Null when the JSON has no paper_ids key, because Gson leaves missing fields unset.
   */
  @SerializedName("paper_ids")
  private List<Long> wallpaperIdList;


  public String getDisplayStartTime()
  {
    return displayStartTime;
  }

  public String getDisplayEndTime()
  {
    return displayEndTime;
  }

  public String getWallpaperInfoRequestUrl()
  {
    return wallpaperInfoRequestUrl;
  }

  public List<Long> getWallpaperIdList()
  {
    return wallpaperIdList;
  }

}
