// Stand-in for the maker's ActiveView package data (com.meizu.flyme.activeview.json), bound from data.json by LoadDataTask.
package com.meizu.flyme.activeview.json;

import java.util.List;

public class Content {

    private List<Page> pages;

    public List<Page> getPages() {
        return pages;
    }
}
