package com.meizu.customizecenter.util;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.meizu.customizecenter.common.wallpaper.common.LockScreenPosterWallpaperInfo;
import com.meizu.customizecenter.model.product.ThemeInfo2;
import com.meizu.customizecenter.model.associated.AssociatedWord;
import com.meizu.customizecenter.model.font.FontIconInfo;
import com.meizu.customizecenter.model.font.FontInfo;
import com.meizu.customizecenter.model.home.AdTagInfo;
import com.meizu.customizecenter.model.home.AdvertiseInfo;
import com.meizu.customizecenter.model.home.BannerInfo;
import com.meizu.customizecenter.model.home.BaseHomeInfo;
import com.meizu.customizecenter.model.home.BlockAdConfigInfo;
import com.meizu.customizecenter.model.home.BlockGroup;
import com.meizu.customizecenter.model.home.BlockInfo;
import com.meizu.customizecenter.model.home.CampaignInfo;
import com.meizu.customizecenter.model.home.CategoryInfo;
import com.meizu.customizecenter.model.home.ConfigInfo;
import com.meizu.customizecenter.model.home.FestivalLockWallpaperDisplayInfo;
import com.meizu.customizecenter.model.integration.IntegrationClearDateInfo;
import com.meizu.customizecenter.model.integration.IntegrationInfo;
import com.meizu.customizecenter.model.integration.IntegrationSignAwardInfo;
import com.meizu.customizecenter.model.label.SearchLabel;
import com.meizu.customizecenter.model.pair.StringPair;
import com.meizu.customizecenter.model.resource.ResourceKey;
import com.meizu.customizecenter.model.ringtone.PlayerConfig;
import com.meizu.customizecenter.model.ringtone.RingtoneInfo;
import com.meizu.customizecenter.model.theme.CommentInfo;
import com.meizu.customizecenter.model.theme.ReceiptInfo;
import com.meizu.customizecenter.model.theme.SpecialDetailInfo;
import com.meizu.customizecenter.model.theme.ThemeDetail;
import com.meizu.customizecenter.model.theme.ThemeInfo;
import com.meizu.customizecenter.model.theme.ThemeLabel;
import com.meizu.customizecenter.model.theme.ThemeMeta;
import com.meizu.customizecenter.model.theme.ThemeTagInfo;
import com.meizu.customizecenter.model.wallpaper.WallpaperInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parse Json String Utility.
 * Provide methods for parsing json strings to model objects.
 */
public class JsonParser {
    /**
     * Constant empty Json string.
     */
    private static final String emptyJson;

    /**
     * Block counter variable.
     */
    public static int blockCounter = 1;

    static {
        // This is the compact text of an empty org.json object, and isEmptyJson compares against
        // it, so both must come from the same serializer.
        emptyJson = new JSONObject().toString();
    }

    /**
     * Transmit Origin String(Proto string) to a JSONObject.
     *
     * @param json Origin String
     * @return {@link org.json.JSONObject } object By Transform the String.
     */
    private static JSONObject parseObject(String json) {
        // This is the single entry point every parser uses, and it never returns null or throws.
        // Null-derived text "null", an empty string, malformed JSON and a JSON array all come back
        // as an empty object. Malformed input is also logged. Because of this, every getter below
        // falls back to its default (0, false, "" or an empty list) instead of failing.
        JSONObject jsonObject;
        try {
            if (TextUtils.isEmpty(json) || "null".equals(json)) {
                jsonObject = new JSONObject();
            } else {
                jsonObject = new JSONObject(json);
            }
        } catch (JSONException ex) {
            Logger.e("UtilityJson", "String '" + json + "' transform to jsonObject error.");
            jsonObject = new JSONObject();
        }
        return jsonObject;
    }

    /**
     * Transmit Origin String(Proto string) to a JSONObject.
     *
     * @param json Origin String
     * @return {@link org.json.JSONObject } object By Transform the String.
     */
    private static JSONObject toJsonObject(Object json) {
        // String.valueOf turns a null response into "null", which parseObject maps to an empty
        // object. A JSONObject passed in is serialized and parsed again, so the caller works on a
        // separate object from the one passed.
        return parseObject(String.valueOf(json));
    }

    /**
     * Transmit Origin String(Proto string) to a JSONArray.
     *
     * @param origin Origin String
     * @return {@link JSONArray} Object By Transform the String.
     */
    private static JSONArray parseArray(String origin) {
        // This follows the same rules as parseObject. Empty input, "null" or malformed input,
        // including an object's text, gives an empty array, and malformed input is logged.
        JSONArray array;
        try {
            if (TextUtils.isEmpty(origin) || "null".equals(origin)) {
                array = new JSONArray();
            } else {
                array = new JSONArray(origin);
            }
        } catch (JSONException ex) {
            Logger.e("UtilityJson", "String '" + origin + "' transform to jsonArray error.");
            array = new JSONArray();
        }
        return array;
    }

    /**
     * Transmit Origin String(Proto string) to a JSONArray.
     *
     * @param origin Origin String
     * @return {@link JSONArray} Object By Transform the String.
     */
    private static JSONArray toJsonArray(Object origin) {
        // A null response becomes "null" and therefore an empty array.
        return parseArray(String.valueOf(origin));
    }

    /**
     * Judge whether the {@link JSONObject} is empty or not.
     *
     * @param jsonObject {@link JSONObject} object.
     * @return <code>true</code> when the JSONObject is empty
     * <code>false</code> when the JSONObject is not empty
     */
    private static boolean isEmptyJson(JSONObject jsonObject) {
        // Emptiness is judged on the serialized text against emptyJson ("{}"). Any key at all
        // makes the object non-empty, even a key whose value is JSON null or an empty string.
        return jsonObject == null || emptyJson.equals(jsonObject.toString());
    }

    /**
     * Get a JSONObject at the given index of the source array.
     *
     * @param array Source JSONArray
     * @param index Index for getting at Source JSONArray
     * @return The JSONObject at the index, or a new empty JSONObject if there is none
     */
    public static JSONObject getObjectAt(JSONArray array, int index) {
        // An index out of range, or an element that is not an object, gives a fresh empty object.
        // Loops over arrays therefore never see null, and such entries turn into items with
        // all-default fields rather than being skipped.
        JSONObject jsonObject = array.optJSONObject(index);
        return jsonObject == null ? new JSONObject() : jsonObject;
    }

    /**
     * Return a clean string.
     * Trim the string got from Json.
     * And replace the "null" string with empty.
     *
     * @param object JSONObject fetching source
     * @param key String name key
     * @return Clean string
     */
    public static String optCleanString(JSONObject object, String key) {
        // optString yields "" for a missing key and the text form for numbers and booleans. A JSON
        // null value also arrives as "null" here, so JSON null, a missing key and the literal text
        // "null" in any case all end up as "". For example, "  Null " becomes "". Surrounding
        // whitespace is always removed.
        String value = object.optString(key).trim();
        return "null".equalsIgnoreCase(value) ? "" : value;
    }

    /**
     * Get a Integer value from Json by name key
     *
     * @param jsonObject JSONObject Source
     * @param key name key
     * @return Source key's Integer value
     * Return 0 when key Not found
     */
    public static int optInt(JSONObject jsonObject, String key) {
        return jsonObject.optInt(key);
    }

    /**
     * Get a Integer value from Json by name key
     *
     * @param object JSONObject Source
     * @param key name key
     * @return Source key's Integer value
     * Return the default value when key Not found
     */
    public static int optIntWithDefault(JSONObject object, String key, int defaultValue) {
        return object.optInt(key, defaultValue);
    }

    /**
     * Get a long value from Json by name key
     *
     * @param jsonObject JSONObject Source
     * @param key the key
     * @return The key's long value
     */
    public static long optLong(JSONObject jsonObject, String key) {
        return jsonObject.optLong(key);
    }

    /**
     * Get a Double value from Json by name key
     *
     * @param jsonObject JSONObject Source
     * @param key the key
     * @return The key's Double value. If the source JSONObject damaged
     * then return a zero Double value.
     */
    public static Double optDouble(JSONObject jsonObject, String key) {
        // The default is 0.0 rather than NaN, so a missing price reads as zero. The boxed result
        // is never null.
        return jsonObject.optDouble(key, 0.0d);
    }

    /**
     * Get a Boolean value from Json by name key
     *
     * @param jsonObject JSONObject Source
     * @param key the key
     * @return The key's boolean value. If the source JSONObject damaged
     * then return a false boolean value.
     */
    public static boolean optBoolean(JSONObject jsonObject, String key) {
        return jsonObject.optBoolean(key);
    }

    /**
     * @param jsonObject
     * @param key
     * @return 1 true.
     * otherwise false;
     */
    public static boolean optFlag(JSONObject jsonObject, String key) {
        // Only a value that reads as the int 1 counts. A missing key, 0, 2 or a non-numeric value
        // all give false.
        return jsonObject.optInt(key) == 1;
    }

    /**
     * Get a JSONObject from Json by name key
     *
     * @param jsonObject JSONObject Source
     * @param key the key
     * @return The key's JSONObject, or a new empty JSONObject
     */
    public static JSONObject optJsonObject(JSONObject jsonObject, String key) {
        // This never returns null, so chained lookups on missing or non-object nodes are allowed
        // and yield defaults.
        JSONObject subObject = jsonObject.optJSONObject(key);
        return subObject == null ? new JSONObject() : subObject;
    }

    /**
     * Get a JSONArray from Json by name key
     *
     * @param jsonObject JSONObject Source
     * @param key the key
     * @return The key's JSONArray, or a new empty JSONArray
     */
    public static JSONArray optJsonArray(JSONObject jsonObject, String key) {
        // This never returns null. A missing key or a value that is not an array gives an empty
        // array, so loops simply do nothing.
        JSONArray subArray = jsonObject.optJSONArray(key);
        return subArray == null ? new JSONArray() : subArray;
    }

    /**
     * Check Whether this response key exist or NOT
     *
     * @param response name key
     * @param key      name key
     * @return true boolean flag
     */
    public static boolean hasKey(String response, String key) {
        // has() is true even when the key's value is JSON null. An empty or malformed response
        // gives false.
        return parseObject(response).has(key);
    }

    /**
     * Get a boolean value form the response.
     *
     * @param response name key
     * @param flag     name key
     * @return boolean value.
     */
    public static boolean getBooleanFromString(String response, String flag) {
        JSONObject flagObject = parseObject(response);
        return optBoolean(flagObject, flag);
    }

    /**
     * Get Block group info through Json data request.
     *
     * @param data Origin Json String.
     * @return A block group info {@link java.util.List} object.
     */
    public static ArrayList<BlockInfo> parseBlockInfos(String data) {
        // Only nav entries whose type matches one of the listed values, ignoring case, are kept,
        // and any other type is dropped silently. Missing version bounds default to 999999999 and
        // 6000000. The same pair of defaults is repeated in every block and item parser in this
        // class, so they need to be changed together.
        ArrayList<BlockInfo> blockInfos = new ArrayList<BlockInfo>();
        JSONArray array = optJsonArray(parseObject(data), "nav");
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = getObjectAt(array, i);
            String type = optCleanString(object, "type");

            // The type is compared case-insensitively here, while parseHomeBlocks compares it
            // exactly.
            if (type.equalsIgnoreCase(IntentKeys.NavType.FEED.getValue())
                    || type.equalsIgnoreCase(IntentKeys.BlockType.THEME_RANK.getValue())
                    || type.equalsIgnoreCase(IntentKeys.BlockType.PAP_RANK.getValue())
                    || type.equalsIgnoreCase(IntentKeys.BlockType.RING_RANK.getValue())
                    || type.equalsIgnoreCase(IntentKeys.BlockType.FONT_RANK.getValue())
                    || type.equalsIgnoreCase(IntentKeys.NavType.SPECIAL.getValue())
                    || type.equalsIgnoreCase(IntentKeys.NavType.CATEGORY.getValue())) {
                BlockInfo blockInfo = new BlockInfo();
                blockInfo.setType(optCleanString(object, "type"));
                blockInfo.setProductType(optCleanString(object, "product"));
                blockInfo.setName(optCleanString(object, "name"));
                blockInfo.setUrl(optCleanString(object, "url"));
                blockInfo.setSupportMaxVC(object.optInt(
                        "support_max_vc", 999999999));
                blockInfo.setSupportMinVC(object.optInt(
                        "support_min_vc", 6000000));
                blockInfos.add(blockInfo);
            }
        }
        return blockInfos;
    }

    /**
     * Get Last Block.Url through Json data.
     *
     * @param data Origin Json String.
     * @return A block Url String.
     */
    public static String getLastBlockUrl(String data) {
        // This returns "" when there are no blocks. The url is taken from the last element only.
        JSONArray blocks = optJsonArray(parseObject(data), "blocks");
        return blocks.length() > 0 ? optCleanString(
                getObjectAt(blocks, blocks.length() - 1), "url") : "";
    }

    /**
     * Get the "more" flag of the last block through Json data.
     *
     * @param data Origin Json String.
     * @return <code>true</code> when the last block has more items.
     */
    public static boolean hasMoreBlocks(String data) {
        // This reads "more" from the last element of "blocks", not the top-level flag. No blocks
        // gives false.
        JSONArray blocks = optJsonArray(parseObject(data), "blocks");
        return blocks.length() > 0
                && optBoolean(getObjectAt(blocks, blocks.length() - 1), "more");
    }

    /**
     * Get Home Blocks through Json data.
     *
     * @param data Origin json string.
     * @return A list of BlockInfo.
     */
    public static BlockGroup parseHomeBlocks(String data) {
        // Blocks keep the response order, and unknown types are skipped. The type match is exact
        // and case-sensitive. hasMore comes from the top-level "more", not from the last block as
        // in hasMoreBlocks.
        BlockGroup blockGroup = new BlockGroup();
        List<BlockInfo> blockInfos = new ArrayList<>();
        JSONObject mainObject = parseObject(data);
        JSONArray blocksArray = optJsonArray(mainObject, "blocks");

        for (int i = 0; i < blocksArray.length(); i++) {
            JSONObject object = getObjectAt(blocksArray, i);
            // Advertise blocks
            if (TextUtils.equals(optCleanString(object, "type"),
                    IntentKeys.BlockType.BANNER.getValue())
                    || TextUtils.equals(optCleanString(object, "type"),
                    IntentKeys.BlockType.ADVERTISE_ROW1_COL1.getValue())
                    || TextUtils.equals(optCleanString(object, "type"),
                    IntentKeys.BlockType.ADVERTISE_ROW1_COL2.getValue())
                    || TextUtils.equals(optCleanString(object, "type"),
                    IntentKeys.BlockType.ADVERTISE_ROW1_COL3.getValue())
                    || TextUtils.equals(optCleanString(object, "type"),
                    IntentKeys.BlockType.ADVERTISE_ROW2_COL2.getValue())
                    || TextUtils.equals(optCleanString(object, "type"),
                    IntentKeys.BlockType.NAVIGATION.getValue())) {
                addAdvertiseBlock(object, blockInfos);
            } else if (TextUtils.equals(optCleanString(object, "type"),
                    IntentKeys.BlockType.CAMPAIGN.getValue())) {
                addCampaignBlock(object, blockInfos);
                // Theme Rank
            } else if (TextUtils.equals(optCleanString(object, "type"),
                    IntentKeys.BlockType.THEME_RANK.getValue())) {
                addThemeRankBlock(object, blockInfos);
                // Pap Rank
            } else if (TextUtils.equals(optCleanString(object, "type"),
                    IntentKeys.BlockType.PAP_RANK.getValue())) {
                addPapRankBlock(object, blockInfos);
                // Ring Rank
            } else if (TextUtils.equals(optCleanString(object, "type"),
                    IntentKeys.BlockType.RING_RANK.getValue())) {
                addRingRankBlock(object, blockInfos);
                // Font Rank
            } else if (TextUtils.equals(optCleanString(object, "type"),
                    IntentKeys.BlockType.FONT_RANK.getValue())) {
                addFontRankBlock(object, blockInfos);
            }
        }
        blockGroup.setBlocks(blockInfos);
        blockGroup.setHasMore(optBoolean(mainObject, "more"));
        return blockGroup;
    }

    /**
     * Add a advertise block to blockInfos List with JSONObject object.
     *
     * @param object     Json object to parse
     * @param blockInfos A list store blockInfo
     */
    private static void addAdvertiseBlock(JSONObject object,
                                          List<BlockInfo> blockInfos) {
        // Each element of "data" becomes one advertise item. Elements that are not objects still
        // produce items with default fields and still use up a zone number.
        List<AdvertiseInfo> infos = new ArrayList<AdvertiseInfo>();
        JSONArray array = optJsonArray(object, "data");
        JSONObject subObject;
        for (int i = 0; i < array.length(); i++) {
            subObject = getObjectAt(array, i);
            AdvertiseInfo advertiseInfo = new AdvertiseInfo();
            advertiseInfo.setAid(optInt(subObject, "aid"));
            advertiseInfo.setName(optCleanString(subObject, "name"));
            advertiseInfo.setContentId(optLong(subObject, "content_id"));
            advertiseInfo.setPageId(optInt(subObject, "page_id"));
            advertiseInfo.setType(optCleanString(subObject, "type"));
            advertiseInfo.setImgUrl(optCleanString(subObject, "img_url"));
            advertiseInfo.setActiveViewUrl(optCleanString(subObject,
                    "activeview_url"));
            advertiseInfo.setImgWidth(optInt(subObject, "img_width"));
            advertiseInfo.setImgHeight(optInt(subObject, "img_height"));
            advertiseInfo.setImgSize(optInt(subObject, "img_size"));
            advertiseInfo.setUrl(optCleanString(subObject, "url"));
            // Zone numbers are 1-based, so the first item of a block gets zone 1, never 0.
            advertiseInfo.setZonePosition(buildSequenceId(i + 1));
            // This is null when the item has no "tag.text".
            advertiseInfo.setAdTagInfo(parseAdTag(subObject));
            advertiseInfo.setUpColor(optCleanString(subObject, "up_color"));
            advertiseInfo
                    .setDownColor(optCleanString(subObject, "down_color"));
            advertiseInfo.setIconUrl(optCleanString(subObject, "icon_url"));
            advertiseInfo.setTitle(optCleanString(subObject, "title"));
            advertiseInfo.setSupportMaxVC(subObject.optInt("support_max_vc",
                    999999999));
            advertiseInfo.setSupportMinVC(subObject.optInt("support_min_vc",
                    6000000));
            infos.add(advertiseInfo);
        }
        // The counter is bumped only after the loop, so every item of this block is numbered with
        // the current counter. For example, the first advertise block after a reset numbers its
        // items 1001, 1002 and so on, and the next one uses 2001 onwards. Moving this line above
        // the loop shifts every zone id by one block. Only advertise blocks advance the counter;
        // campaign and rank blocks leave it alone.
        blockCounter++;
        BlockInfo blockInfo = new BlockInfo();
        blockInfo.setType(optCleanString(object, "type"));
        blockInfo.setName(optCleanString(object, "name"));
        blockInfo.setShowName(optBoolean(object, "show_name"));
        blockInfo.setData(infos);
        blockInfo.setIsMore(optBoolean(object, "more"));
        blockInfo.setSupportMaxVC(object.optInt("support_max_vc", 999999999));
        blockInfo.setSupportMinVC(object.optInt("support_min_vc", 6000000));
        blockInfo.setmBlockAdConfigInfo(parseBlockAdConfig(object));
        blockInfos.add(blockInfo);
    }

    /**
     * Parse the "ad_config" node of a block.
     */
    private static BlockAdConfigInfo parseBlockAdConfig(JSONObject object) {
        // A missing "ad_config" node gives a config with count 0, disabled, and an empty channel
        // id, never null.
        JSONObject config = optJsonObject(object, "ad_config");
        BlockAdConfigInfo blockAdConfigInfo = new BlockAdConfigInfo();
        blockAdConfigInfo.setAdCount(optInt(config, "position"));
        blockAdConfigInfo.setEnabled(optBoolean(config, "switch"));
        blockAdConfigInfo.setAdId(optCleanString(config, "channel_id"));
        return blockAdConfigInfo;

    }

    /**
     * Add a campaign block to blockInfos List with JSONObject object.
     *
     * @param object     Json object to parse
     * @param blockInfos A list store blockInfo
     */
    private static void addCampaignBlock(JSONObject object, List<BlockInfo> blockInfos) {
        List<CampaignInfo> infos = new ArrayList<CampaignInfo>();
        JSONArray array = optJsonArray(object, "data");
        JSONObject subObject;
        for (int i = 0; i < array.length(); i++) {
            subObject = getObjectAt(array, i);
            CampaignInfo info = new CampaignInfo();
            info.setId(optLong(subObject, "id"));
            info.setCampaignEntranceImgUrl(optCleanString(subObject, "entrance_img"));
            info.setSupportMaxVC(optIntWithDefault(subObject, "support_max_vc",
                    999999999));
            info.setSupportMinVC(optIntWithDefault(subObject, "support_min_vc",
                    6000000));
            infos.add(info);
        }
        BlockInfo blockInfo = new BlockInfo();
        blockInfo.setType(optCleanString(object, "type"));
        blockInfo.setName(optCleanString(object, "name"));
        blockInfo.setShowName(optBoolean(object, "show_name"));
        blockInfo.setData(infos);
        blockInfo.setIsMore(optBoolean(object, "more"));
        blockInfo.setSupportMaxVC(optIntWithDefault(object, "support_max_vc",
                999999999));
        blockInfo.setSupportMinVC(optIntWithDefault(object, "support_min_vc",
                6000000));
        blockInfos.add(blockInfo);
    }

    /**
     * Add a theme rank block to blockInfos List with JSONObject object.
     *
     * @param object     Json object to parse
     * @param blockInfos A list store blockInfo
     */
    private static void addThemeRankBlock(JSONObject object,
                                          List<BlockInfo> blockInfos) {
        // The block is serialized back to text and parsed again, so parseThemeList reads this
        // block's own "data" array. Config is applied to every item before the BlockInfo is built,
        // so the block holds items that already carry it.
        List<ThemeInfo> infos = new ArrayList<ThemeInfo>();
        // Serializing the block here means later edits to the parsed items do not touch the source
        // JSONObject.
        parseThemeList(object.toString(), infos);
        ConfigInfo configInfo = parseConfigInfo(object);
        for (ThemeInfo info : infos) {
            info.parseConfigInfo(configInfo);
        }
        blockInfos.add(buildBlockInfo(object, infos, configInfo));
    }

    /**
     * Add a pap rank block to blockInfo list with JSONObject object.
     *
     * @param object     Json object to parse
     * @param blockInfos A list store blockInfo
     */
    private static void addPapRankBlock(JSONObject object,
                                        List<BlockInfo> blockInfos) {
        List<WallpaperInfo> infos = new ArrayList<WallpaperInfo>();
        // Wallpaper items get no per-item config, unlike theme, ringtone and font items. Only the
        // block carries it.
        parseWallpaperList(object.toString(), infos);
        ConfigInfo configInfo = parseConfigInfo(object);
        blockInfos.add(buildBlockInfo(object, infos, configInfo));
    }

    /**
     * Add a ring rank block to blockInfos List with JSONObject object.
     *
     * @param object     JSONObject object to parse
     * @param blockInfos A List store blockInfo
     */
    private static void addRingRankBlock(JSONObject object,
                                         List<BlockInfo> blockInfos) {
        List<RingtoneInfo> infos = new ArrayList<RingtoneInfo>();
        parseRingtoneList(object.toString(), infos);
        ConfigInfo configInfo = parseConfigInfo(object);
        // Ringtone items are mapped by Gson in parseRingtoneList, and the block config is applied
        // to them afterwards.
        for (RingtoneInfo info : infos) {
            info.pareConfigInfo(configInfo);
        }
        blockInfos.add(buildBlockInfo(object, infos, configInfo));
    }

    /**
     * Add a font block to blockInfos List with JSONObject object.
     *
     * @param object     Json object to parse
     * @param blockInfos A list store blockInfo
     */
    private static void addFontRankBlock(JSONObject object,
                                         List<BlockInfo> blockInfos) {
        List<FontInfo> infos = new ArrayList<FontInfo>();
        parseFontList(object.toString(), infos);
        ConfigInfo configInfo = parseConfigInfo(object);
        for (FontInfo info : infos) {
            info.parseConfigInfo(configInfo);
        }
        blockInfos.add(buildBlockInfo(object, infos, configInfo));
    }

    /**
     * Get a BlockInfo Object with params.
     *
     * @param object     source JsonObject
     * @param infos      a list that store a lot of infos
     * @param configInfo a object that store a config info.
     */
    private static BlockInfo buildBlockInfo(JSONObject object, List infos,
                                            ConfigInfo configInfo) {
        // The element type of infos depends on the caller: ThemeInfo, WallpaperInfo, RingtoneInfo
        // or FontInfo.
        BlockInfo blockInfo = new BlockInfo();
        blockInfo.setType(optCleanString(object, "type"));
        blockInfo.setName(optCleanString(object, "name"));
        blockInfo.setData(infos);
        blockInfo.setUrl(optCleanString(object, "url"));
        blockInfo.setIsMore(optBoolean(object, "more"));
        blockInfo.setRecomVer(optCleanString(object, "recomVer"));
        blockInfo.setConfigInfo(configInfo);
        blockInfo.setShowName(optBoolean(object, "show_name"));
        blockInfo.setSupportMaxVC(optIntWithDefault(object, "support_max_vc",
                999999999));
        blockInfo.setSupportMinVC(optIntWithDefault(object, "support_min_vc",
                6000000));
        return blockInfo;
    }

    /**
     * Append Blocks to List with type and response string.
     *
     * @param type Block type string
     * @param data JSONObject data source(Origin String).
     * @param list A list that store a info
     * @return <code>true</code> when more value is true.
     * Otherwise return <code>false</code>.
     */
    public static boolean parseBlocksByType(String type, String data,
                                            List<BaseHomeInfo> list) {

        //主题列表
        if (TextUtils.equals(IntentKeys.BlockType.THEME_RANK.getValue(), type)
                || TextUtils.equals(IntentKeys.ModuleType.THEME_RANK.getValue(), type)
                || TextUtils.equals(IntentKeys.ModuleType.THEME_CATEGORY.getValue(), type)) {
            appendThemeBlocks(data, list);
            //墙纸列表
        } else if (TextUtils.equals(IntentKeys.BlockType.PAP_RANK.getValue(), type)
                || TextUtils.equals(IntentKeys.ModuleType.PAP_RANK.getValue(), type)
                || TextUtils.equals(IntentKeys.ModuleType.PAP_CATEGORY.getValue(), type)) {
            appendWallpaperBlocks(data, list);
            //响铃列表
        } else if (TextUtils.equals(IntentKeys.BlockType.RING_RANK.getValue(), type)
                || TextUtils.equals(IntentKeys.ModuleType.RINGTONE_RANK.getValue(), type)
                || TextUtils.equals(IntentKeys.ModuleType.RINGTONE_CATEGORY.getValue(), type)) {
            appendRingtoneBlocks(data, list);

        } else if (TextUtils.equals(IntentKeys.BlockType.FONT_RANK.getValue(), type)
                || TextUtils.equals(IntentKeys.ModuleType.FONT_RANK.getValue(), type)
                || TextUtils.equals(IntentKeys.ModuleType.FONT_CATEGORY.getValue(), type)) {
            appendFontBlocks(data, list);
        }

        // data is parsed a second time here, and the top-level "more" is returned even when the
        // items came from nested blocks.
        JSONObject jsonObject = parseObject(data);
        return optBoolean(jsonObject, "more");
    }

    /**
     * Append a lot of Info to infoList with source JSONObjects.
     *
     * @param data     Origin JSONObject string.
     * @param infoList a list store Info {@link com.meizu.customizecenter.model.theme.ThemeInfo}
     */
    private static void appendThemeBlocks(String data, List<BaseHomeInfo> infoList) {
        // When the response has a "blocks" key, each block's "data" is flattened into the list in
        // order. Otherwise the whole response is treated as one block. A "blocks" value that is
        // not an array still takes the first branch and appends nothing.
        JSONObject jsonObject = parseObject(data);
        if (jsonObject.has("blocks")) {
            JSONArray jsonArray = optJsonArray(jsonObject, "blocks");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject blockObj = getObjectAt(jsonArray, i);
                List<ThemeInfo> themeInfos = new ArrayList<ThemeInfo>();
                parseThemeList(blockObj.toString(), themeInfos);
                infoList.addAll(themeInfos);
            }
        } else {
            List<ThemeInfo> themeInfos = new ArrayList<ThemeInfo>();
            // Passing the re-serialized object gives the same result as passing data, since
            // invalid data already became "{}".
            parseThemeList(jsonObject.toString(), themeInfos);
            infoList.addAll(themeInfos);
        }

    }

    /**
     * Append a lot of wallpaperInfo to Info List.
     *
     * @param data          Origin String.
     * @param wallpaperList A list store info.
     */
    private static void appendWallpaperBlocks(String data,
                                              List<BaseHomeInfo> wallpaperList) {
        JSONObject jsonObject = parseObject(data);
        if (jsonObject.has("blocks")) {
            JSONArray array = optJsonArray(jsonObject, "blocks");
            for (int i = 0; i < array.length(); i++) {
                JSONObject subObject = getObjectAt(array, i);
                List<WallpaperInfo> infos = new ArrayList<WallpaperInfo>();
                parseWallpaperList(subObject.toString(), infos);
                wallpaperList.addAll(infos);
            }
        } else {
            List<WallpaperInfo> infos = new ArrayList<WallpaperInfo>();
            parseWallpaperList(data, infos);
            wallpaperList.addAll(infos);
        }
    }

    /**
     * Append many ringtoneInfo data to ringtoneList by source String
     *
     * @param data         Origin Json String.
     * @param ringtoneList A list store ringtoneInfo data.
     */
    private static void appendRingtoneBlocks(String data,
                                             List<BaseHomeInfo> ringtoneList) {
        JSONObject jsonObject = parseObject(data);
        if (jsonObject.has("blocks")) {
            JSONArray array = optJsonArray(jsonObject, "blocks");
            JSONObject obj;
            for (int i = 0; i < array.length(); i++) {
                obj = getObjectAt(array, i);
                List<RingtoneInfo> infos = new ArrayList<RingtoneInfo>();
                parseRingtoneList(obj.toString(), infos);
                ringtoneList.addAll(infos);
            }
        } else {
            List<RingtoneInfo> infos = new ArrayList<RingtoneInfo>();
            parseRingtoneList(data, infos);
            ringtoneList.addAll(infos);
        }
    }

    /**
     * Append font list with source string.
     *
     * @param data     source string.
     * @param fontList a list store a lot of fontInfo.
     */
    private static void appendFontBlocks(String data,
                                         List<BaseHomeInfo> fontList) {
        JSONObject jsonObject = parseObject(data);
        if (jsonObject.has("blocks")) {
            JSONArray array = optJsonArray(jsonObject, "blocks");
            for (int i = 0; i < array.length(); i++) {
                JSONObject subObject = getObjectAt(array, i);
                // Unlike the other appenders, only blocks typed as font rank are read here, and
                // other nested blocks are ignored.
                if (TextUtils.equals(optCleanString(subObject, "type"),
                        IntentKeys.BlockType.FONT_RANK.getValue())) {
                    List<FontInfo> infos = new ArrayList<FontInfo>();
                    parseFontList(subObject.toString(), infos);
                    fontList.addAll(infos);
                }
            }
        } else {
            List<FontInfo> infos = new ArrayList<FontInfo>();
            parseFontList(data, infos);
            fontList.addAll(infos);
        }
    }

    /**
     * Parse a Json string to a info list
     *
     * @param data     Origin Json string
     * @param infoList A list store info.
     * @return <code>true</code> when "more" is true
     */
    public static boolean parseThemeList(String data, List<ThemeInfo> infoList) {
        // Items are appended to the caller's list, which is never cleared, so paging callers can
        // reuse one list. The return value is the top-level "more", false when absent.
        JSONObject jsonObject = parseObject(data);
        JSONArray dataArray = optJsonArray(jsonObject, "data");
        JSONObject subObject;
        for (int i = 0; i < dataArray.length(); i++) {
            subObject = getObjectAt(dataArray, i);
            ThemeInfo themeInfo = new ThemeInfo();
            themeInfo.setId(optLong(subObject, "id"));
            themeInfo.setPackageName(optCleanString(subObject, "package_name"));
            themeInfo.setVersionCode(optInt(subObject, "version_code"));
            themeInfo.setName(optCleanString(subObject, "name"));
            themeInfo.setPrice(optDouble(subObject, "price"));
            themeInfo.setPromotionPrice(optDouble(subObject, "promotion_price"));
            themeInfo.setPromotionCounter(optLong(subObject, "promotion_counter"));
            themeInfo.setPublisher(optCleanString(subObject, "publisher"));
            themeInfo.setSoftwareFile(optCleanString(subObject,
                    "software_file"));
            themeInfo.setThumbnail(optCleanString(subObject, "thumbnail"));
            themeInfo.setUrl(optCleanString(subObject, "url"));
            themeInfo.setEvaluateCount(optInt(subObject, "evaluate_count"));
            themeInfo.setStars(optInt(subObject, "star"));
            themeInfo.setThemeTag(parseThemeTag(subObject));
            themeInfo.setPackageOs(optInt(subObject, "package_os"));
            infoList.add(themeInfo);
        }
        return optBoolean(jsonObject, "more");
    }

    /**
     * Get config info through json data.
     *
     * @param object Source JSONObject.
     * @return An object of {@link ConfigInfo}  that stored Config Info in this object.
     */
    private static ConfigInfo parseConfigInfo(JSONObject object) {
        // content_config is read through optCleanString, so a JSON-encoded string and a nested
        // object both reach Gson as JSON text. If the key is missing or holds "null", Gson
        // receives an empty string and returns null, and that null is what the items and the block
        // get as their ConfigInfo. Text that is not valid JSON makes Gson throw
        // JsonSyntaxException, which is not caught here or by the block parsers.
        Gson gson = new Gson();
        return gson.fromJson(optCleanString(object, "content_config"),
                ConfigInfo.class);
    }

    /**
     * Parse a JSONObject data to ThemeInfo
     *
     * @param response Json string data.
     * @return A {@link com.meizu.customizecenter.model.theme.ThemeInfo} Object info of detail ThemeInfo.
     */
    public static ThemeInfo parseThemeDetail(Object response) {
        // The images and star_percent arrays keep their positions. Non-object images become labels
        // with empty URLs and zero size, and non-numeric percentages become 0.
        ThemeInfo info = new ThemeInfo();
        JSONObject themeObject = toJsonObject(response);
        JSONArray images = optJsonArray(themeObject, "images");
        JSONObject subObject;
        ThemeLabel[] img = new ThemeLabel[images.length()];
        for (int i = 0; i < images.length(); i++) {
            subObject = getObjectAt(images, i);
            img[i] = new ThemeLabel(optCleanString(subObject, "big_image"),
                    optCleanString(subObject, "small_image"), optInt(subObject, "small_width"),
                    optInt(subObject, "small_height"));
        }
        JSONArray starsArray = optJsonArray(themeObject, "star_percent");
        int[] starPercent = new int[starsArray.length()];
        int temp;
        for (int i = 0; i < starsArray.length(); i++) {
            temp = starsArray.optInt(i);
            starPercent[i] = temp;
        }
        info.setId(optLong(themeObject, "id"));
        info.setIdentifier(optCleanString(themeObject, "identifier"));
        info.setPackageName(optCleanString(themeObject, "package_name"));
        info.setDeveloperId(optLong(themeObject, "developer_id"));
        info.setVersionTime(optLong(themeObject, "version_time"));
        info.setVersionName(optCleanString(themeObject, "version_name"));
        info.setVersionId(optLong(themeObject, "version_id"));
        info.setVersionCode(optInt(themeObject, "version_code"));
        info.setUpdateDescription(optCleanString(themeObject, "update_description"));
        info.setName(optCleanString(themeObject, "name"));
        info.setPublisher(optCleanString(themeObject, "publisher"));
        info.setThemeDescription(optCleanString(themeObject, "description"));
        info.setThumbnail(optCleanString(themeObject, "thumbnail"));
        info.setPrice(optDouble(themeObject, "price"));
        info.setPromotionPrice(optDouble(themeObject, "promotion_price"));
        info.setPromotionCounter(optLong(themeObject, "promotion_counter"));
        info.setTrialDays(optInt(themeObject, "trial_days"));
        info.setAcceptDonate(optBoolean(themeObject, "accept_donate"));
        info.setDownloadCount(optInt(themeObject, "download_count"));
        info.setInstallCount(optInt(themeObject, "install_count"));
        info.setEvaluateCount(optInt(themeObject, "evaluate_count"));
        info.setStars(optInt(themeObject, "star"));
        info.setStarPercent(starPercent);
        info.setAvgScore(optDouble(themeObject, "avg_score"));
        info.setImages(img);
        info.setSize(optLong(themeObject, "size"));
        info.setSoftwareFile(optCleanString(themeObject, "software_file"));
        info.setUrl(optCleanString(themeObject, "url"));
        info.setCategoryName(optCleanString(themeObject, "category_name"));
        info.setIcon(optCleanString(themeObject, "icon"));
        info.setAppNotifyUrl(optCleanString(themeObject, "app_notifyUrl"));
        info.setAppSecret(optCleanString(themeObject, "app_secret"));
        info.setFree(optBoolean(themeObject, "free"));
        info.setThemeTag(parseThemeTag(themeObject));
        info.setWebDetailUrl(optCleanString(themeObject, "web_detail_url"));
        info.setSlogan(optCleanString(themeObject, "advertisement"));

        JSONArray labels = optJsonArray(themeObject, "category_labels");
        List<ResourceKey> list = new ArrayList<ResourceKey>();
        for (int i = 0; i < labels.length(); i++) {
            list.add(buildCategoryLabel(getObjectAt(labels, i)));
        }
        info.setCategoryLabelInfoList(list);
        return info;
    }

    /**
     * Parse many RingtoneInfo data from a JSONObject to ringtoneList by Source response.
     *
     * @param response     source json string.
     * @param ringtoneList List that used to store the ringdata.
     * @return <code>true</code> when more item in this string is true
     * Otherwise <code>false</code> is return.
     */
    public static boolean parseRingtoneList(String response,
                                            List<RingtoneInfo> ringtoneList) {
        // Items are appended to the caller's list, and the top-level "more" is returned.
        JSONObject jsonObject = parseObject(response);
        JSONObject ringObject;
        JSONArray ringArray = optJsonArray(jsonObject, "data");
        for (int i = 0; i < ringArray.length(); i++) {
            ringObject = getObjectAt(ringArray, i);
            // Ringtone items are mapped by Gson from each element's text, not field by field, so
            // their keys follow RingtoneInfo's own field mapping.
            Gson gson = new Gson();
            ringtoneList.add(gson.fromJson(ringObject.toString(),
                    RingtoneInfo.class));
        }
        return optBoolean(jsonObject, "more");
    }

    /**
     * Parse many Special data through source string.
     *
     * @param response    source string
     * @param specialList a list that store a lot of info.
     * @return <code>true</code> when more item is true.
     * otherwise return<code>false</code> .
     */
    public static boolean parseSpecialBlocks(String response,
                                             List<BlockInfo> specialList) {
        // Every block's "data" is flattened into one list, and entries whose product_type is font
        // combos are left out. The list is typed as BlockInfo, so SpecialDetailInfo has to stay
        // assignable to it.
        JSONObject jsonObject = parseObject(response);
        JSONArray array = optJsonArray(jsonObject, "blocks");
        JSONObject object;
        JSONObject subObject;
        for (int i = 0; i < array.length(); i++) {
            object = getObjectAt(array, i);
            JSONArray dataArray = optJsonArray(object, "data");
            for (int j = 0; j < dataArray.length(); j++) {
                subObject = getObjectAt(dataArray, j);
                if (!TextUtils.equals(
                        optCleanString(subObject, "product_type"),
                        IntentKeys.ProductType.FONT_COMBOS.getValue())) {
                    SpecialDetailInfo specialDetail = new SpecialDetailInfo();
                    specialDetail.setId(optInt(subObject, "id"));
                    specialDetail.setName(optCleanString(subObject, "name"));
                    specialDetail.setLogo(optCleanString(subObject, "logo"));
                    specialDetail.setDescription(optCleanString(subObject,
                            "description"));
                    specialDetail.setUrl(optCleanString(subObject, "url"));
                    specialDetail.setListUrl(optCleanString(subObject,
                            "specials_url"));
                    specialList.add(specialDetail);
                }
            }

        }
        return optBoolean(jsonObject, "more");
    }

    /**
     * Parse Special detail data from a response.
     *
     * @param response source Json data string.
     * @return {@link com.meizu.customizecenter.model.theme.SpecialDetailInfo} object which store info of special,
     * or null when there is no "detail" node.
     */
    public static SpecialDetailInfo parseSpecialDetail(Object response) {
        // The result is null only when the response has no "detail" key. A "detail" value that is
        // not an object still yields an info with empty fields.
        SpecialDetailInfo specialDetail = null;
        JSONObject valueObject = toJsonObject(response);
        if (valueObject.has("detail")) {
            specialDetail = new SpecialDetailInfo();
            JSONObject object = optJsonObject(valueObject, "detail");
            specialDetail.setId(optInt(object, "id"));
            specialDetail.setName(optCleanString(object, "name"));
            specialDetail.setDescription(optCleanString(object, "description"));
            specialDetail.setLogo(optCleanString(object, "logo"));
            specialDetail.setBanner(optCleanString(object, "banner"));
            specialDetail.setActiveViewUrl(optCleanString(object,
                    "activeview_banner"));
            specialDetail.setListUrl(optCleanString(object, "specials_url"));
            specialDetail.setRecommendSpecialLogo(optCleanString(object,
                    "recommend_special_logo"));
            specialDetail.setRecommendSpecialTitle(optCleanString(object,
                    "recommend_special_title"));
            specialDetail.setRecommendSpecialUrl(optCleanString(object,
                    "recommend_special_url"));
            specialDetail.setRecommendSpecialProduct(optCleanString(object,
                    "recommend_special_product_type"));
            specialDetail.setRecommendSpecialId(optCleanString(object,
                    "recommend_special_id"));
            specialDetail.setProductType(optCleanString(object, "product_type"));
            // A missing "colors" node gives "" for every color below.
            JSONObject colorObject = optJsonObject(object, "colors");
            specialDetail.setBgColor(optCleanString(colorObject, "bg_color"));
            specialDetail.setBtnColor(optCleanString(colorObject, "btn_color"));
            specialDetail.setLineColor(optCleanString(colorObject,
                    "line_color"));
            specialDetail.setSbColor(optCleanString(colorObject, "sb_color"));
            specialDetail.setSbIconcolor(optCleanString(colorObject,
                    "sb_iconcolor"));
            specialDetail.setActionBarColor(optCleanString(colorObject,
                    "actionbar_color"));
            specialDetail.setSbUnselectedColor(optCleanString(colorObject,
                    "sb_unselectedcolor"));
            specialDetail.setTitleColor(optCleanString(colorObject,
                    "title_color"));
            specialDetail.setTextColor(optCleanString(colorObject,
                    "text_color"));
            specialDetail.setPromotionColor(optCleanString(colorObject,
                    "promotion_text_color"));
            specialDetail.setStatusColor(optCleanString(colorObject,
                    "statusicon_color"));
            specialDetail.setStarBgColor(optCleanString(colorObject,
                    "star_bg_color"));
            specialDetail.setStarFgColor(optCleanString(colorObject,
                    "star_fg_color"));
            specialDetail.setSettingBtnColor(optCleanString(colorObject,
                    "btn_setting_color"));

            // Only one item kind is used, checked in the order themes, wallpapers, ringtones,
            // fonts. A response carrying several kinds keeps the first one found. Wallpapers are
            // not given the special detail.
            if (valueObject.has("themes")) {
                List<ThemeInfo> themeList = parseThemes(valueObject);
                for (ThemeInfo info : themeList) {
                    info.pareSpecialDetailInfo(specialDetail);
                }
                specialDetail.setInfos(themeList);
            } else if (valueObject.has("wallpapers")) {
                List<WallpaperInfo> wallpaperList = new ArrayList<WallpaperInfo>();
                // optJsonArray never returns null, so a non-array "wallpapers" value adds nothing.
                addWallpapers(optJsonArray(valueObject, "wallpapers"),
                        wallpaperList);
                specialDetail.setInfos(wallpaperList);
            } else if (valueObject.has("ringtones")) {
                List<RingtoneInfo> ringtoneList = parseRingtones(valueObject);
                specialDetail.setInfos(ringtoneList);
                for (RingtoneInfo info : ringtoneList) {
                    info.pareSpecialDetailInfo(specialDetail);
                }
            } else if (valueObject.has("fonts")) {
                List<FontInfo> fontList = parseFonts(valueObject);
                for (FontInfo info : fontList) {
                    info.pareSpecialDetailInfo(specialDetail);
                }
                specialDetail.setInfos(fontList);
            }
        } else {
            Logger.debug("UtilityJson", "not has . valueObject is "
                    + valueObject);
        }
        return specialDetail;
    }

    /**
     * Parse the JSONObject to List<ThemeInfo> for SpecialDetail.
     *
     * @param valueObject source JSONObject data.
     * @return List<ThemeInfo>
     * <ThemeInfo> store the json data.
     */
    public static List<ThemeInfo> parseThemes(JSONObject valueObject) {
        // This reads a smaller field set than parseThemeList. Publisher, software file, tags and
        // package_os are left at their defaults.
        List<ThemeInfo> themeList = new ArrayList<ThemeInfo>();
        JSONArray themeArray = optJsonArray(valueObject, "themes");
        JSONObject themeObject;
        for (int i = 0; i < themeArray.length(); i++) {
            themeObject = getObjectAt(themeArray, i);
            ThemeInfo themeInfo = new ThemeInfo();
            themeInfo.setId(optLong(themeObject, "id"));
            themeInfo.setName(optCleanString(themeObject, "name"));
            themeInfo.setUrl(optCleanString(themeObject, "url"));
            themeInfo.setPrice(optDouble(themeObject, "price"));
            themeInfo.setPromotionPrice(optDouble(themeObject,
                    "promotion_price"));
            themeInfo.setPromotionCounter(optLong(themeObject,
                    "promotion_counter"));
            themeInfo.setPackageName(optCleanString(themeObject,
                    "package_name"));
            themeInfo.setVersionCode(optInt(themeObject, "version_code"));
            themeInfo.setThumbnail(optCleanString(themeObject, "thumbnail"));
            themeInfo.setEvaluateCount(optInt(themeObject, "evaluate_count"));
            themeInfo.setStars(optInt(themeObject, "star"));
            themeList.add(themeInfo);
        }
        return themeList;
    }

    /**
     * Get a word array through Json String.
     *
     * @param response  Source Json String.
     * @param wordsList A List that store data.
     */
    public static void parseWords(Object response, List<String> wordsList) {
        // The words sit under data.words. Entries are taken as raw text, so a JSON null entry
        // arrives as "null" and numbers as their digits.
        JSONObject jsonObject = toJsonObject(response);
        JSONObject subObject = optJsonObject(jsonObject, "data");
        JSONArray array = optJsonArray(subObject, "words");
        for (int i = 0; i < array.length(); i++) {
            wordsList.add(array.optString(i));
        }
    }

    /**
     * Get Coupon List With source Json string.
     *
     * @param response A JSONString to transfrom.
     * @return a {@link java.util.List } object which list of {@link com.meizu.customizecenter.model.product.ThemeInfo2}.
     */
    public static List<ThemeInfo2> parseCoupons(String response) {
        // The response has to be a top-level array. An object response is logged and gives an
        // empty list.
        List<ThemeInfo2> conponList = new ArrayList<ThemeInfo2>();
        JSONArray conponsArray = parseArray(response);
        JSONObject subObject;
        for (int i = 0; i < conponsArray.length(); i++) {
            subObject = getObjectAt(conponsArray, i);
            conponList.add(buildCoupon(subObject));
        }
        return conponList;
    }

    /**
     * Parse Coponse With source string.
     *
     * @param response source string.
     * @return ThemeInfo2, or null when the response is empty
     */
    public static ThemeInfo2 parseCoupon(String response) {
        // The result is null for an empty, malformed or "{}" response, and any other object is
        // converted.
        JSONObject couponsObjetc = parseObject(response);
        return isEmptyJson(couponsObjetc) ? null : buildCoupon(couponsObjetc);
    }

    /**
     * Build a coupon with a JSONObject.
     *
     * @param object source JSONObjcet
     * @return ThemeInfo2
     */
    private static ThemeInfo2 buildCoupon(JSONObject object) {
        // Coupon fields are stored in ThemeInfo2 setters with other names: code to name, name to
        // author, coupon_fee_type to count, amount to price, discount to originalPrice,
        // expiration_time to size, used to visible, title to path and last_time to timestamp. Code
        // reading coupons back uses the same table.
        ThemeInfo2 coupon = new ThemeInfo2();
        coupon.setName(optCleanString(object, "code"));
        coupon.setAuthor(optCleanString(object, "name"));
        coupon.setCount(optInt(object, "coupon_fee_type"));
        coupon.setPrice(optDouble(object, "amount"));
        coupon.setOriginalPrice(optDouble(object, "discount"));
        coupon.setSize(optLong(object, "expiration_time"));
        // The used flag is false when the key is missing.
        coupon.setVisible(optBoolean(object, "used"));
        coupon.setPath(optCleanString(object, "title"));
        coupon.setTimestamp(optLong(object, "last_time"));
        return coupon;
    }

    /**
     * Get key words array through source response.
     *
     * @param response     Source get Json string.
     * @param keywordsList Store keywords data
     */
    public static void parseKeywords(Object response,
                                     List<StringPair> keywordsList) {
        JSONObject valueObject = toJsonObject(response);
        JSONArray array = optJsonArray(valueObject, "data");
        JSONObject object;
        // Entries that are not objects become pairs of empty strings.
        for (int i = 0; i < array.length(); i++) {
            object = getObjectAt(array, i);
            StringPair keywords = new AssociatedWord();
            keywords.setKey(optCleanString(object, "type"));
            keywords.setValue(optCleanString(object, "word"));
            keywordsList.add(keywords);
        }
    }

    /**
     * Get category Labels with source given.
     *
     * @param response   source Json String get
     * @param labeisList Data List Available.
     */
    public static void parseCategoryLabels(Object response,
                                           List<ResourceKey> labeisList) {
        // The response has to be a top-level array. An object gives an empty list.
        JSONArray array = toJsonArray(response);
        JSONObject object;
        for (int i = 0; i < array.length(); i++) {
            object = getObjectAt(array, i);
            labeisList.add(buildCategoryLabel(object));
        }
    }

    /**
     * @param json source Json object
     * @return ResourceKey object
     */
    private static ResourceKey buildCategoryLabel(JSONObject json) {
        // The label fields are stored as id to resourceId, name to category, url to version and
        // type to packageName. Readers of ResourceKey labels depend on this table.
        ResourceKey info = new SearchLabel();
        info.setResourceId(optLong(json, "id"));
        info.setCategory(optCleanString(json, "name"));
        info.setVersion(optCleanString(json, "url"));
        info.setPackageName(optCleanString(json, "type"));
        return info;
    }

    /**
     * Get Comment List from the response.
     *
     * @param context     Source Context
     * @param response    get Json data.
     * @param commentList List store data.
     * @return <code>true</code> when more attribute in Json is true.
     * otherwise return <code>false</code>
     */
    public static boolean parseComments(Context context, String response,
                                        List<CommentInfo> commentList) {

        JSONObject valueObject = parseObject(response);
        JSONArray commentArray = optJsonArray(valueObject, "data");
        JSONObject object;
        for (int i = 0; i < commentArray.length(); i++) {
            object = getObjectAt(commentArray, i);
            JSONObject replyObj = optJsonObject(object, "reply");
            // A comment without a "reply" node still gets reply fields: empty strings, and a reply
            // time formatted from 0.
            CommentInfo comment = new CommentInfo(SystemUtils.formatTime(context,
                    optLong(object, "create_time")), optInt(object, "star"),
                    optCleanString(object, "comment"), optInt(object, "version_code"),
                    optCleanString(object, "version_name"),
                    optCleanString(replyObj, "comment"), SystemUtils.formatTime(context,
                    optLong(replyObj, "create_time")),
                    optCleanString(replyObj, "user_name"),
                    optCleanString(object, "user_name"),
                    optCleanString(object, "uicon"),
                    optBoolean(object, "donated"));
            commentList.add(comment);
        }
        return optBoolean(valueObject, "more");
    }

    /**
     * Get Category Info List by source String.
     *
     * @param response     Origin Json data to by parsed.
     * @param categoryList Used to return value List that store value to be parsed.
     * @return <code>true</code> when attribute "more" of the first block is true.
     * Otherwise return <code>false</code>.
     */
    public static boolean parseCategories(String response,
                                          List<CategoryInfo> categoryList) {
        // Only the first block's "more" is returned. Items from every block are flattened into one
        // list.
        JSONObject valueObject = parseObject(response);
        JSONArray blocksArray = optJsonArray(valueObject, "blocks");
        JSONObject object;
        JSONObject subObject;
        boolean isMore = false;
        for (int i = 0; i < blocksArray.length(); i++) {
            object = getObjectAt(blocksArray, i);
            JSONArray dataArray = optJsonArray(object, "data");
            for (int j = 0; j < dataArray.length(); j++) {
                subObject = getObjectAt(dataArray, j);
                CategoryInfo categoryInfo = new CategoryInfo();
                // These use the raw optString, so values are not trimmed and JSON null comes
                // through as "null". The description is always null.
                categoryInfo.setIcon(subObject.optString("icon"));
                categoryInfo.setId(optLong(subObject, "id"));
                categoryInfo.setName(subObject.optString("name"));
                categoryInfo.setDescription(null);
                categoryInfo.setUrl(subObject.optString("url"));
                categoryList.add(categoryInfo);
            }
            if (i == 0) {
                isMore = object.optBoolean("more");
            }
        }
        return isMore;
    }

    /**
     * Add wallpaper info list.
     *
     * @param array         a array that get info
     * @param wallpaperList a list that store info
     */
    public static void addWallpapers(JSONArray array,
                                     List<WallpaperInfo> wallpaperList) {
        // A null array is accepted and adds nothing. small_pap_address is passed as both the
        // second and the third address argument.
        JSONObject object;
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                object = getObjectAt(array, i);
                WallpaperInfo wallpaperInfo = new WallpaperInfo(
                        optLong(object, "id"),
                        optCleanString(object, "cp_name"),
                        optInt(object, "width"),
                        optInt(object, "height"),
                        optCleanString(object, "small_pap_address"),
                        optCleanString(object, "big_pap_address"),
                        optCleanString(object, "small_pap_address"),
                        WallpaperInfo.WallpaperType.ONLINE);
                wallpaperList.add(wallpaperInfo);
            }
        }
    }

    /**
     * Parse wallpaper list.
     *
     * @param data          data that source string.
     * @param wallpaperList A List infos .
     * @return <code>true</code> when more element in data is true
     */
    public static boolean parseWallpaperList(String data,
                                             List<WallpaperInfo> wallpaperList) {
        JSONObject valueObject = parseObject(data);
        // optJsonArray never returns null, so addWallpapers always gets an array here.
        addWallpapers(optJsonArray(valueObject, "data"), wallpaperList);
        return optBoolean(valueObject, "more");
    }

    /**
     * Parse single wallpaper
     *
     * @param data          data to be parse.
     * @param wallpaperList a list info.
     * @return default false.
     */
    public static boolean parseSingleWallpaper(String data,
                                               List<WallpaperInfo> wallpaperList) {
        // Exactly one item is always added, even for empty or malformed data, in which case it has
        // id 0 and empty addresses. The return value is always false.
        JSONObject valueObject = parseObject(data);
        WallpaperInfo wallpaperInfo = new WallpaperInfo(
                optLong(valueObject, "id"),
                optCleanString(valueObject, "cp_name"),
                optInt(valueObject, "width"),
                optInt(valueObject, "height"),
                optCleanString(valueObject, "small_pap_address"),
                optCleanString(valueObject, "big_pap_address"),
                optCleanString(valueObject, "small_pap_address"),
                WallpaperInfo.WallpaperType.ONLINE);
        wallpaperList.add(wallpaperInfo);
        return false;
    }

    /**
     * Parse a page of wallpapers.
     *
     * @param response      given data returned.
     * @param wallpaperList a list info.
     * @return <code>true</code> when more element in response is true
     */
    public static boolean parseWallpaperPage(Object response,
                                             List<WallpaperInfo> wallpaperList) {
        // Page entries use the keys "small" and "big", not the *_pap_address keys that
        // addWallpapers reads.
        JSONObject valueObject = toJsonObject(response);
        JSONArray data = optJsonArray(valueObject, "data");
        JSONObject object;
        for (int i = 0; i < data.length(); i++) {
            object = getObjectAt(data, i);
            WallpaperInfo wallpaperInfo = new WallpaperInfo(
                    optLong(object, "id"),
                    optCleanString(object, "cp_name"),
                    optInt(object, "width"),
                    optInt(object, "height"),
                    optCleanString(object, "small"),
                    optCleanString(object, "big"),
                    optCleanString(object, "small"),
                    WallpaperInfo.WallpaperType.ONLINE);
            wallpaperList.add(wallpaperInfo);
        }
        return optBoolean(valueObject, "more");
    }

    /**
     * Set Wallpaper List with Json String by Given.
     *
     * @param response     string data to do this action.
     * @param wallpapers A List item that store value.
     */
    public static void parseWallpaperData(Object response,
                                          List<WallpaperInfo> wallpapers) {
        JSONObject jsonObject = toJsonObject(response);
        JSONArray jsonArray = optJsonArray(jsonObject, "data");
        JSONObject object;

        // Entries that are not objects still produce default wallpapers, one per position.
        for (int i = 0; i < jsonArray.length(); i++) {
            object = getObjectAt(jsonArray, i);
            wallpapers.add(buildWallpaper(object));
        }
    }

    /**
     * Parse Wallpaper info.
     *
     * @param object source Json object to parsed.
     * @return WallpaperInfo info data.
     */
    private static WallpaperInfo buildWallpaper(JSONObject object) {
        WallpaperInfo wallpaper = new WallpaperInfo();
        wallpaper.setBigImageUrl(optCleanString(object, "big_pap_address"));
        wallpaper.setSmallImageUrl(optCleanString(object,
                "small_pap_address"));
        wallpaper.setHeigth(optInt(object, "hight"));
        wallpaper.setWidth(optInt(object, "width"));
        wallpaper.setId(optInt(object, "paper_id"));
        return wallpaper;
    }

    /**
     * Parse wallpaper category.
     *
     * @param response source Json String to tranfrom.
     * @param bannerList List to store info items.
     */
    public static void parseWallpaperCategories(Object response,
                                                List<BannerInfo> bannerList) {
        JSONObject jsonObject = toJsonObject(response);
        JSONArray jsonArray = optJsonArray(jsonObject, "data");
        JSONObject object;
        for (int i = 0; i < jsonArray.length(); i++) {
            // Entries that are not objects still produce default categories.
            object = getObjectAt(jsonArray, i);
            bannerList.add(buildWallpaperCategory(object));
        }
    }

    /**
     * Build a wallpaper category.
     *
     * @param object source Json object
     * @return A BannerInfo object
     */
    private static BannerInfo buildWallpaperCategory(JSONObject object) {
        // Category fields are stored as category_id to bannerType, name to bannerTitle, paper_id
        // to sortOrder, big_pap_address to bannerUrl and small_pap_address to bannerImage.
        BannerInfo category = new BannerInfo();
        category.setBannerType(optInt(object, "category_id"));
        category.setBannerTitle(optCleanString(object, "name"));
        category.setSortOrder(optInt(object, "paper_id"));
        category.setBannerUrl(optCleanString(object, "big_pap_address"));
        category.setBannerImage(optCleanString(object, "small_pap_address"));
        return category;
    }

    /**
     * Parse a json Object to a list of RingtoneInfo.
     *
     * @param jsonObject source jsonObject.
     * @return List<RingtoneInfo> Data List.
     */
    public static List<RingtoneInfo> parseRingtones(JSONObject jsonObject) {
        List<RingtoneInfo> ringtones = new ArrayList<RingtoneInfo>();
        // The color-ring flag is read once from the top-level "detail" and applied to every
        // ringtone in the array.
        boolean isColorRingOnly = isColorRingOnly(jsonObject);
        JSONArray jsonArray = optJsonArray(jsonObject, "ringtones");
        JSONObject object;
        for (int i = 0; i < jsonArray.length(); i++) {
            object = getObjectAt(jsonArray, i);
            Gson gson = new Gson();
            RingtoneInfo ringtoneInfo = gson.fromJson(object.toString(),
                    RingtoneInfo.class);
            ringtoneInfo.setColorRingOnly(isColorRingOnly);
            ringtones.add(ringtoneInfo);
        }
        return ringtones;
    }

    /**
     * whether the colorRing is Color Ring only.
     *
     * @param jsonObject A jsonObject
     * @return true :is color ring only
     * false : is't color ring only.
     */
    private static boolean isColorRingOnly(JSONObject jsonObject) {
        boolean isColorRingOnly = false;
        // A missing "detail" or a null object gives false. Otherwise only color_ring_only equal to
        // 1 counts.
        if (jsonObject != null && jsonObject.has("detail")) {
            JSONObject detail = optJsonObject(jsonObject, "detail");
            isColorRingOnly = optFlag(detail, "color_ring_only");
        }
        return isColorRingOnly;
    }

    /**
     * Parse a json Object to font list.
     *
     * @param jsonObject jsonObject
     * @return List<FontInfo>;
     */
    public static List<FontInfo> parseFonts(JSONObject jsonObject) {
        List<FontInfo> fonts = new ArrayList<FontInfo>();
        JSONArray jsonArray = optJsonArray(jsonObject, "fonts");
        JSONObject object;
        // Fonts from a special detail get tag info but no version name or size.
        for (int i = 0; i < jsonArray.length(); i++) {
            object = getObjectAt(jsonArray, i);
            FontInfo fontInfo = new FontInfo();
            fontInfo.setId(optLong(object, "id"));
            fontInfo.setIdentifier(optCleanString(object, "identifier"));
            fontInfo.setName(optCleanString(object, "name"));
            fontInfo.setPrice(optDouble(object, "price"));
            fontInfo.setPromotionPrice(optDouble(object, "promotion_price"));
            fontInfo.setPromotionCounter(optLong(object,
                    "promotion_counter"));
            fontInfo.setSmallImageUrl(optCleanString(object, "small_image"));
            fontInfo.setVersionCode(optInt(object, "version_code"));
            fontInfo.setTagInfo(parseFontTag(object));
            fonts.add(fontInfo);
        }
        return fonts;
    }

    /**
     * whether the Theme is Paid.
     *
     * @param response source string.
     * @return return  flag.
     */
    public static boolean isPaid(Object response) {
        // A null, empty or malformed response gives false.
        JSONObject jsonObject = toJsonObject(response);
        return optBoolean(jsonObject, "paid");
    }

    /**
     * whether If it is marked.
     *
     * @param response source string.
     * @return return  favorite flag.
     */
    public static boolean isFavorited(Object response) {
        JSONObject jsonObject = toJsonObject(response);
        return optBoolean(jsonObject, "favorited");
    }

    /**
     * Get Download info with source string.
     *
     * @param response source string.
     * @return ThemeMeta obj, or null when the response is empty
     */
    public static ThemeMeta parseDownloadInfo(Object response) {
        // The result is null when the response is empty or invalid. Download fields are stored as
        // download_url to key, verify_mode to count, license to iconUrl, file_md5 to title and
        // size to updateTime.
        ThemeMeta meta = null;
        JSONObject jsonObject = toJsonObject(response);
        if (!isEmptyJson(jsonObject)) {
            meta = new ThemeMeta();
            meta.setKey(optCleanString(jsonObject, "download_url"));
            meta.setCount(optInt(jsonObject, "verify_mode"));
            meta.setIconUrl(optCleanString(jsonObject, "license"));
            meta.setTitle(optCleanString(jsonObject, "file_md5"));
            meta.setUpdateTime(optLong(jsonObject, "size"));
        }
        return meta;
    }

    /**
     * Get download url with string and json formate getting.
     *
     * @param response source string
     * @return Download url string.
     */
    public static String getDownloadUrl(Object response) {
        JSONObject jsonObject = toJsonObject(response);
        return optCleanString(jsonObject, "download_url");
    }

    /**
     * Get patch url with string and json formate getting.
     *
     * @param response source string
     * @return Patch url string.
     */
    public static String getPatchUrl(Object response) {
        JSONObject jsonObject = toJsonObject(response);
        return optCleanString(jsonObject, "patch_url");
    }

    /**
     * Get file name with source string and download Json string.
     *
     * @param response source string.
     * @return File name.
     */
    public static String getFileName(Object response) {
        JSONObject jsonObject = toJsonObject(response);
        return optCleanString(jsonObject, "file");
    }

    /**
     * Get file size with source string.
     *
     * @param response source string.
     * @return File size.
     */
    public static long getSize(String response) {
        // A missing size gives 0.
        JSONObject jsonObject = parseObject(response);
        return optLong(jsonObject, "size");
    }

    /**
     * Get patch file size with source string.
     *
     * @param response source string.
     * @return patch file size.
     */
    public static long getPatchSize(String response) {
        JSONObject jsonObject = parseObject(response);
        return optLong(jsonObject, "patch_size");
    }

    /**
     * Get file md5 string.
     *
     * @param response source string
     * @return file md5 string.
     */
    public static String getFileMd5(String response) {
        JSONObject jsonObject = parseObject(response);
        return optCleanString(jsonObject, "file_md5");
    }

    /**
     * Get validate mode with source string.
     *
     * @param response source string.
     * @return validate mode.
     */
    public static int getVerifyMode(String response) {
        JSONObject jsonObject = parseObject(response);
        return optInt(jsonObject, "verify_mode");
    }

    /**
     * Get license string Value.
     *
     * @param response source string
     * @return license string
     */
    public static String getLicense(Object response) {
        JSONObject jsonObject = toJsonObject(response);
        return optCleanString(jsonObject, "license");
    }

    /**
     * Get Patch license String value.
     *
     * @param response source string.
     * @return Patch license string.
     */
    public static String getPatchLicense(Object response) {
        JSONObject jsonObject = toJsonObject(response);
        return optCleanString(jsonObject, "patch_license");
    }

    /**
     * Get Patch file md5 string.
     *
     * @param response source string.
     * @return Patch file md5 string.
     */
    public static String getPatchMd5(String response) {
        JSONObject jsonObject = parseObject(response);
        return optCleanString(jsonObject, "patch_md5");
    }

    /**
     * Get Package namestring by source string.
     *
     * @param response source string.
     * @return Package name.
     */
    public static String getPackageName(String response) {
        JSONObject jsonObject = parseObject(response);
        return optCleanString(jsonObject, "package_name");
    }

    /**
     * Get Id long value.
     *
     * @param response source native response.
     * @return id long value.
     */
    public static Long getId(String response) {
        // The Long is boxed and never null, and a missing id gives 0.
        JSONObject jsonObject = parseObject(response);
        return optLong(jsonObject, "id");
    }

    /**
     * Get Nickname string.
     *
     * @param response source string
     * @return Nickname.
     */
    public static String getNickname(Object response) {
        JSONObject jsonObject = toJsonObject(response);
        return optCleanString(jsonObject, "nickname");
    }

    /**
     * Get User id string.
     *
     * @param response source string
     * @return user id string.
     */
    public static String getUserId(Object response) {
        JSONObject jsonObject = toJsonObject(response);
        return optCleanString(jsonObject, "user_id");
    }

    /**
     * Get icon string.
     *
     * @param response source string
     * @return Icon string.
     */
    public static String getIcon(Object response) {
        JSONObject jsonObject = toJsonObject(response);
        return optCleanString(jsonObject, "icon");
    }

    /**
     * Get isDefaultIcon.
     *
     * @param response source string
     * @return isDefaultIcon.
     */
    public static boolean isDefaultIcon(String response) {
        JSONObject jsonObject = parseObject(response);
        return optBoolean(jsonObject, "isDefaultIcon");
    }

    /**
     * Parse a info object to a PayInfo Object.
     *
     * @param response source native data.
     * @return {@link com.meizu.customizecenter.model.theme.ThemeDetail} object.
     */
    public static ThemeDetail parsePayInfo(Object response) {
        ThemeDetail detail = new ThemeDetail();
        JSONObject responseObject = toJsonObject(response);
        // The selected flag mirrors "paid". A paid response fills the download fields, and an
        // unpaid one fills the receipt. A missing "receipt" gives a ReceiptInfo made only of empty
        // strings.
        if (optBoolean(responseObject, "paid")) {
            detail.setSelected(true);
            detail.setName(optCleanString(responseObject, "download_url"));
            detail.setSize(optLong(responseObject, "size"));
            detail.setPreviewUrl(optCleanString(responseObject, "file_md5"));
            detail.setStatus(optInt(responseObject, "verify_mode"));
            detail.setAuthor(optCleanString(responseObject, "license"));
        } else {
            detail.setSelected(false);
            JSONObject jsonObject = optJsonObject(responseObject, "receipt");
            detail.setDownloadInfo(new ReceiptInfo(optCleanString(jsonObject,
                    "body"), optCleanString(jsonObject, "ext_content"),
                    optCleanString(jsonObject, "notify_url"), optCleanString(
                    jsonObject, "out_trade_no"), optCleanString(jsonObject, "partner"),
                    optCleanString(jsonObject, "pay_accounts"), optCleanString(jsonObject, "sign"),
                    optCleanString(jsonObject, "sign_type"), optCleanString(jsonObject, "subject"),
                    optCleanString(jsonObject, "total_fee")));
        }
        return detail;
    }

    /**
     * Get the theme tag info.
     *
     * @param object source string
     * @return {@link ThemeTagInfo} object which is comment to store values of tag.
     */
    public static ThemeTagInfo parseThemeTag(JSONObject object) {
        // The custom flag is always false and the third argument always null. Only the tag icon
        // comes from the data.
        JSONObject tagsObject = optJsonObject(object, "tags");
        String tagIconUrl = optCleanString(tagsObject, "icon");
        boolean isCustemared = false;
        return new ThemeTagInfo(isCustemared, tagIconUrl, null);
    }

    /**
     * Get ad tag
     *
     * @param object object
     * @return AdTagInfo, or null when there is no tag text
     */
    public static AdTagInfo parseAdTag(JSONObject object) {
        AdTagInfo adTagInfo = null;
        JSONObject tagObject = optJsonObject(object, "tag");
        // The presence of the "text" key decides whether a tag exists, so a JSON null text still
        // yields a tag whose text is "".
        if (tagObject.has("text")) {
            adTagInfo = new AdTagInfo(optCleanString(tagObject, "text"),
                    optCleanString(tagObject, "bg_color"),
                    optCleanString(tagObject, "font_color"));
        }
        return adTagInfo;
    }

    /**
     * Parse the trial config flag info via a json format string.
     *
     * @param response origin Json string.
     * @return <code>Map</code> Obj which store some key value pair.
     */
    public static Map<String, String> parseTrialConfig(String response) {
        // The result is null for an empty response. The trial flag is stored as the string "true"
        // or "false".
        JSONObject configObject = parseObject(response);
        Map<String, String> configMaps = null;
        if (!isEmptyJson(configObject)) {
            configMaps = new HashMap<String, String>();
            // Boolean concatenation gives the text "true" or "false", never null.
            configMaps.put("control_trial", optBoolean(configObject, "trial") + "");
            configMaps.put("my_point_h5_url", optCleanString(configObject, "my_point_h5_url"));
            configMaps.put("my_coupon_h5_url", optCleanString(configObject, "my_coupon_h5_url"));
            configMaps.put("point_intro_h5_url", optCleanString(
                    configObject, "point_intro_h5_url"));
        }
        return configMaps;
    }

    /**
     * Parse a Json obj to ringtone operator.
     *
     * @param jsonObject Source Json object
     */
    public static PlayerConfig parseRingtoneOperator(JSONObject jsonObject) throws JSONException {
        // Login, phone and the two status flags come from the top level. Capability flags, node
        // and prices come from "operator_node", and prices default to 0.0 when missing.
        String loginToken = optCleanString(jsonObject, "login_token");
        String servicePhoneNo = optCleanString(jsonObject, "service_phone_no");
        JSONObject operator = optJsonObject(jsonObject, "operator_node");
        boolean isCanOpenRing = optFlag(operator, "is_can_openring");
        boolean isCanSetDiyRing = optFlag(operator, "is_can_set_diyring");
        String operatorId = optCleanString(operator, "node_id");
        String ringName = optCleanString(operator, "node_name");
        double ringMonthPrice = optDouble(operator, "ring_price");
        double vipMonthPrice = optDouble(operator, "vip_price");
        boolean isRingOpen = optFlag(jsonObject, "ring_status");
        // A status counts as open only when it equals 1.
        boolean isVipOpen = optFlag(jsonObject, "vip_status");
        return new PlayerConfig(loginToken, servicePhoneNo, isCanOpenRing,
                isCanSetDiyRing, operatorId, ringName, ringMonthPrice, vipMonthPrice,
                isRingOpen, isVipOpen);
    }

    /**
     * Parse a json string to build a font detail.
     *
     * @param jsonStr source string need to be parsed.
     * @return font info object.
     */
    public static FontInfo parseFontDetail(String jsonStr) {
        FontInfo fontInfo = new FontInfo();
        JSONObject jsonObject = parseObject(jsonStr);

        //normal info.
        fontInfo.setId(optLong(jsonObject, "id"));
        fontInfo.setIdentifier(optCleanString(jsonObject, "identifier"));
        fontInfo.setName(optCleanString(jsonObject, "name"));
        fontInfo.setVersionCode(optInt(jsonObject, "version_code"));
        fontInfo.setVersionName(optCleanString(jsonObject, "version_name"));
        fontInfo.setPublisherName(optCleanString(jsonObject, "publisher_name"));
        fontInfo.setDescription(optCleanString(jsonObject, "description"));
        fontInfo.setPrice(optDouble(jsonObject, "price"));
        fontInfo.setPromotionPrice(optDouble(jsonObject, "promotion_price"));
        fontInfo.setPromotionCounter(optLong(jsonObject, "promotion_counter"));
        fontInfo.setSize(optLong(jsonObject, "size"));
        fontInfo.setDownloadCount(optInt(jsonObject, "download_count"));
        fontInfo.setEvaluateCount(optInt(jsonObject, "evaluate_count"));
        fontInfo.setStar(optInt(jsonObject, "star"));
        // The detail view uses detail_image as the small image and sale_time as the version time.
        fontInfo.setSmallImageUrl(optCleanString(jsonObject, "detail_image"));
        fontInfo.setVersionTime(optLong(jsonObject, "sale_time"));
        fontInfo.setUpdateDescription(optCleanString(
                jsonObject, "update_description"));
        fontInfo.setAvgScore(optDouble(jsonObject, "avg_score"));
        fontInfo.setWebDetailUrl(optCleanString(jsonObject, "web_detail_url"));
        fontInfo.setSlogan(optCleanString(jsonObject, "slogan"));

        // star percent
        JSONArray starsArray = optJsonArray(jsonObject, "star_percent");
        int[] starPercent = new int[starsArray.length()];
        int temp;
        for (int i = 0; i < starsArray.length(); i++) {
            temp = starsArray.optInt(i);
            starPercent[i] = temp;
        }
        fontInfo.setStarPercent(starPercent);

        JSONArray labels = optJsonArray(jsonObject, "category_labels");
        List<ResourceKey> list = new ArrayList<ResourceKey>();
        for (int i = 0; i < labels.length(); i++) {
            list.add(buildCategoryLabel(getObjectAt(labels, i)));
        }
        fontInfo.setCategoryLabelInfoList(list);
        return fontInfo;
    }

    /**
     * get the Font tag info.
     *
     * @param object source string.
     * @return FontIconInfo object
     */
    public static FontIconInfo parseFontTag(JSONObject object) {
        // The custom flag is always false and the third argument null, as in parseThemeTag.
        JSONObject tagsObject = optJsonObject(object, "tags");
        String tagIconUrl = optCleanString(tagsObject, "icon");
        return new FontIconInfo(false, tagIconUrl, null);
    }

    /**
     * Parse a font list
     *
     * @param response source response.
     * @param fonts    A List which store a list of fontInfo.
     * @return <code>true</code> when more is true.
     * <code>false</code> false.
     */
    public static boolean parseFontList(String response, List<FontInfo> fonts) {
        JSONObject jsonObject = parseObject(response);
        JSONObject scrObj;
        JSONArray fontsArray = optJsonArray(jsonObject, "data");
        // Items are appended to the caller's list, and the top-level "more" is returned.
        for (int i = 0; i < fontsArray.length(); i++) {
            scrObj = getObjectAt(fontsArray, i);
            FontInfo fontInfo = new FontInfo();
            fontInfo.setId(optLong(scrObj, "id"));
            fontInfo.setIdentifier(optCleanString(scrObj, "identifier"));
            fontInfo.setName(optCleanString(scrObj, "name"));
            fontInfo.setPrice(optDouble(scrObj, "price"));
            fontInfo.setPromotionPrice(optDouble(scrObj, "promotion_price"));
            fontInfo.setPromotionCounter(optLong(scrObj,
                    "promotion_counter"));
            fontInfo.setVersionCode(optInt(scrObj, "version_code"));
            fontInfo.setSmallImageUrl(optCleanString(scrObj,
                    "small_image"));
            fontInfo.setTagInfo(parseFontTag(scrObj));
            fonts.add(fontInfo);
        }
        return optBoolean(jsonObject, "more");
    }

    /**
     * Parse clear date Info via source string.
     *
     * @param response source string
     * @return IntegrationClearDateInfo
     */
    public static IntegrationClearDateInfo parseClearDate(String response) {
        // A missing response gives an info with 0 and "" values, never null.
        IntegrationClearDateInfo info = new IntegrationClearDateInfo();
        JSONObject obj = parseObject(response);
        info.setClearDateLong(optLong(obj, "clear_date_long"));
        info.setClearDateStr(optCleanString(obj, "clear_date_str"));
        info.setTotalPoint(optInt(obj, "point"));
        return info;
    }

    /**
     * Parse integration info with source string.
     *
     * @param response source string.
     * @return IntegrationInfo
     */
    public static IntegrationInfo parseIntegration(String response) {
        // The sign award part is always set, and it is a default info when its key is missing.
        IntegrationInfo info = new IntegrationInfo();
        JSONObject infoObject = parseObject(response);
        info.setAwardPoint(optInt(infoObject, "award_point"));
        info.setKeepSignIndays(optInt(infoObject, "keep_sign_in_days"));
        info.setInfo(parseSignAward(infoObject));
        info.setStatus(optInt(infoObject, "status"));
        return info;
    }

    /**
     * Parse sign award info.
     *
     * @param obj source json object
     * @return IntegrationSignAwardInfo
     */
    public static IntegrationSignAwardInfo parseSignAward(JSONObject obj) {
        IntegrationSignAwardInfo info = new IntegrationSignAwardInfo();
        // Without "sign_in_award_infos", the default-constructed info is returned unchanged.
        // Non-numeric points read as 0, and the array keeps the response order.
        if (obj.has("sign_in_award_infos")) {
            JSONObject jobj = optJsonObject(obj, "sign_in_award_infos");
            info.setmAwardPoint(optInt(jobj, "award_point"));
            JSONArray jsonArray = optJsonArray(jobj, "points");
            int[] points = new int[jsonArray.length()];
            for (int i = 0; i < jsonArray.length(); i++) {
                points[i] = jsonArray.optInt(i);
            }
            info.setmSignAwardInfoPoints(points);
            info.setmGreaterThanDays(optInt(jobj, "greater_than_days"));
        }
        return info;
    }

    /**
     * Get code value from source String
     *
     * @param response source string to parse.
     * @return code value int.
     */
    public static int getCode(String response) {
        // A missing code or an unparsable response gives 0.
        JSONObject jsonObject = parseObject(response);
        return optInt(jsonObject, "code");
    }

    /**
     * Get value from source String
     *
     * @param response source string to parse.
     * @return value string.
     */
    public static String getValue(String response) {
        JSONObject jsonObject = parseObject(response);
        return optCleanString(jsonObject, "value");
    }

    /**
     * Get redirect url from source String
     *
     * @param response source string to parse.
     * @return redirect url.
     */
    public static String getRedirect(String response) {
        JSONObject jsonObject = parseObject(response);
        return optCleanString(jsonObject, "redirect");
    }

    /**
     * Get message from source String
     *
     * @param response source string to parse.
     * @return value string.
     */
    public static String getMessage(String response) {
        return optStringOrNull(response, "message");
    }

    /**
     * Get a string value from Json string by key, if no string could be found, return null.
     *
     * @param response Source json string.
     * @param key      Key name of the value.
     * @return String value or null if not exists.
     */
    public static String optStringOrNull(String response, String key) {
        JSONObject jsonObject = parseObject(response);
        // This returns null only when the key is missing. A JSON null value comes back as the text
        // "null", and the value is neither trimmed nor cleaned, unlike optCleanString.
        return jsonObject.optString(key, null);
    }

    /**
     * Get success flag from source string.
     *
     * @param response source String.
     * @return status flag.
     */
    public static boolean getStatus(String response) {
        JSONObject jsonObject = parseObject(response);
        return optBoolean(jsonObject, "status");
    }

    /**
     * Get whether there is more data.
     *
     * @param response source String.
     * @return more flag
     */
    public static boolean hasMore(String response) {
        // The top-level "more" is read, and an empty or malformed response gives false.
        return getBooleanFromString(response, "more");
    }

    /**
     * Build a sequence id for a block.
     * A sequence id include a blockCount and a zone counter.
     *
     * @param zoneCounter Zone counter.
     * @return Sequence id.
     */
    public static int buildSequenceId(int zoneCounter) {
        // The id is the block counter's digits followed by the zone number padded to three digits.
        // For example, counter 2 and zone 7 give "2" + "00" + "7" = 2007, and counter 2 and zone
        // 45 give 2045. Zones of 1000 or more get no padding, so counter 2 and zone 1000 give
        // 21000. Integer.parseInt throws NumberFormatException once the joined digits pass
        // Integer.MAX_VALUE, which happens for counters above 2147483.
        StringBuilder sequence = new StringBuilder();
        sequence.append(blockCounter);
        if (zoneCounter < 10) {
            sequence.append("00");
        } else if (zoneCounter < 100) {
            sequence.append("0");
        }
        // appending after the padding keeps the zone as the last three digits for zones 1 to 999.
        return Integer.parseInt(sequence.append(zoneCounter).toString());
    }

    /**
     * Reset block counter.
     */
    public static void resetCounter() {
        // The counter is static and keeps growing across calls until this is called. Resetting it
        // before parsing a new home page makes the first advertise block's items start again at
        // 1001.
        blockCounter = 1;
    }

    /**
     * Quote a String.
     *
     * @param string String parameter to be quoted
     * @return Quoted string
     */
    public static String quoteString(String string) {
        // Null or empty input gives a pair of quotes. Only double quotes are escaped; backslashes
        // and control characters pass through. For example, a"b becomes "a\"b".
        if (TextUtils.isEmpty(string)) {
            return "\"\"";
        }
        return ("\"" + string.replace("\"", "\\\"") + "\"");
    }

    public static String parseMessageType(String message) {
        JSONObject object;
        String type = "";
        try {
            // Unlike parseObject, malformed input is not logged through Logger. The stack trace
            // is printed, and "" is returned.
            object = new JSONObject(message);
            type = optCleanString(object, "message_type");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return type;
    }

    public static List<LockScreenPosterWallpaperInfo> parseLockScreenPosters(String responseBody) {
        List<LockScreenPosterWallpaperInfo> result = new ArrayList<>();
        JSONArray array;
        try {
            // getJSONObject throws on the first element that is not an object, and the catch below
            // ends the loop there. Posters parsed before that element stay in the result and the
            // rest are dropped. A body that is not an array gives an empty list.
            array = new JSONArray(responseBody);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                Gson gson = new Gson();
                result.add(gson.fromJson(object.toString(),
                        LockScreenPosterWallpaperInfo.class));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String parseMessageContent(String message) {
        JSONObject object;
        String content = "";
        try {
            // Malformed input gives "" with the stack trace printed. A missing key also gives "".
            object = new JSONObject(message);
            content = optCleanString(object, "message_content");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return content;
    }

    public static FestivalLockWallpaperDisplayInfo parseFestivalLockWallpaper(
            String content) {
        // Gson returns null for null or empty content. Malformed content throws
        // JsonSyntaxException to the caller.
        Gson gson = new Gson();
        return gson.fromJson(content, FestivalLockWallpaperDisplayInfo.class);
    }

}
