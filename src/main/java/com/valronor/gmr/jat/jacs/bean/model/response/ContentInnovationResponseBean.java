package com.valronor.gmr.jat.jacs.bean.model.response;

import java.util.List;
import java.util.Map;

/**
 * The content innovation widgets of an app: each widget is a map of its properties.
 */
public class ContentInnovationResponseBean {
    private String lastRunTime;
    private List<Map<String, String>> widgets;

    public String getLastRunTime() {
        return lastRunTime;
    }

    public List<Map<String, String>> getWidgets() {
        return widgets;
    }
}
