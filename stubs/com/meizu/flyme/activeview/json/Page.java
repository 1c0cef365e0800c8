// Stand-in for the maker's ActiveView package data (com.meizu.flyme.activeview.json), bound from data.json by LoadDataTask.
package com.meizu.flyme.activeview.json;

import java.util.List;

public class Page {

    private Style style;
    private List<Event> events;
    private List<Element> elements;
    private List<CustomEvent> customEvents;

    public Style getStyle() {
        return style;
    }

    public List<Event> getEvents() {
        return events;
    }

    public List<Element> getElements() {
        return elements;
    }

    public List<CustomEvent> getCustomEvents() {
        return customEvents;
    }
}
