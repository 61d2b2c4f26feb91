package com.zalrolix.wrenda.info;

import java.util.ArrayList;
import java.util.List;

/**
 * A template category of the cover picker, read by Gson: its name and the ids of its templates.
 * filterTemplates and select are set by the app.
 */
public class TemplateCategoryInfo {
    private String name;
    public List<TemplateBean> templates = new ArrayList<>();
    public List<TemplateBean> filterTemplates = new ArrayList<>();
    public boolean select = false;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public static class TemplateBean {
        public int id;
    }
}
