package com.synoria.intl.appcenter.data.net;

/**
 * Which page of a list to ask for: currentPage (also kept as page) counts from 0, pageNum is the
 * number of entries a page holds and pageSize the number some lists ask for instead.
 */
public class PageParams {
    public static final int DEFAULT_PAGE_NUM = 20;

    public int page;
    public int currentPage;
    public int pageNum = DEFAULT_PAGE_NUM;
    public int pageSize = DEFAULT_PAGE_NUM;

    public PageParams() {
    }

    public PageParams(int page) {
        this.page = page;
        this.currentPage = page;
    }
}
