/*
 * Describes one home-page block: its type, product type, name, data lists, a more-link URL and
 * flags, plus an optional ConfigInfo with colors and a BlockAdConfigInfo with ad settings. Through
 * BaseHomeInfo it also inherits the support range and its own PageStats property map. The data
 * lists are raw List types, so callers must cast the elements themselves.
 */
package com.meizu.customizecenter.model.home;

import java.util.List;

public class BlockInfo extends BaseHomeInfo{

    private String mType;//模块的类型
    private String mProductType;//商品的类型
    private String mName;//模块的名字
    private boolean mIsShowName;//是否显示名字
    /**
     * Raw List whose element type is not fixed here; getData returns this same reference, not a
     * copy.
     */
    private List mData;//模块的数据
    private String mUrl;//对应该模块的数据更多后的按钮超链接
    private boolean mIsMore;//对应该模块的数据是否显示更多的按钮
    /**
     * Stored independently of mData, so setting one list leaves the other unchanged.
     */
    private List mAllData;//该模块的所有数据
    /**
     * Package-private, unlike the other fields, so classes in this package can read it directly.
     */
    boolean mIsRankLastBlock = false;
    private boolean mIsRankFirstBlock = false;

    private ConfigInfo mConfigInfo;
    private BlockAdConfigInfo mBlockAdConfigInfo;

    public BlockInfo() {
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        mType = type;
    }

    public String getProductType() {
        return mProductType;
    }

    public void setProductType(String type) {
        mProductType = type;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public boolean isShowName() {
        return mIsShowName;
    }

    public void setShowName(boolean isShowName) {
        this.mIsShowName = isShowName;
    }

    public List getData() {
        return mData;
    }

    public void setData(List data) {
        mData = data;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public boolean isMore() {
        return mIsMore;
    }

    /**
     * The setter name differs from the field name: setIsMore writes mIsMore, which isMore reads.
     */
    public void setIsMore(boolean isShowMore) {
        this.mIsMore = isShowMore;
    }

    public List getAllData() {
        return mAllData;
    }

    public void setAllData(List allData) {
        mAllData = allData;
    }

    /**
     * 表示首页Rank当前模块的类型是否是第一组Rank
     *
     * @param isFirst <ul>
     *            <li><b>true</b> 表示是第一组Rank</li>
     *            <li><b>false</b> 表示不是第一组Rank</li>
     *            </ul>
     */
    public void setIsRankFirstBlock(boolean isFirst) {
        mIsRankFirstBlock = isFirst;
    }

    public boolean isRankLastBlock() {
        return mIsRankLastBlock;
    }

    public void setRankLastBlock(boolean lastHomeRankBlock) {
        this.mIsRankLastBlock = lastHomeRankBlock;
    }

    public ConfigInfo getConfigInfo(){
        return mConfigInfo;
    }

    public void setConfigInfo(ConfigInfo configInfo){
        this.mConfigInfo = configInfo;
    }

    /**
     * These accessor names keep the m prefix of their field, unlike the other accessors in this
     * class.
     */
    public BlockAdConfigInfo getmBlockAdConfigInfo() {
        return mBlockAdConfigInfo;
    }

    public void setmBlockAdConfigInfo(BlockAdConfigInfo mBlockAdConfigInfo) {
        this.mBlockAdConfigInfo = mBlockAdConfigInfo;
    }
}
