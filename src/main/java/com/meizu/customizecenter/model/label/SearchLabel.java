package com.meizu.customizecenter.model.label;

import com.meizu.customizecenter.model.resource.ResourceKey;

/**
 * A search label (hot word, history entry or category label): id, name, the url of its list and
 * the module type it belongs to ("themes", "wallpapers", "ringtones" or "fonts"). It is stored as
 * a ResourceKey the way JsonParser stores category labels: id as resourceId, name as category,
 * url as version and type as packageName, so equal labels are equal keys.
 */
public class SearchLabel extends ResourceKey {

    private static final long serialVersionUID = 1L;

    public SearchLabel() {
    }

    public SearchLabel(long id, String name, String url) {
        super(id, name, url);
    }

    public long getId() {
        return getResourceId();
    }

    public String getName() {
        return getCategory();
    }

    public String getUrl() {
        return getVersion();
    }

    public String getType() {
        return getPackageName();
    }
}
