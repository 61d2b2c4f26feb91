package com.zalrolix.wrenda.info;

import java.util.ArrayList;
import java.util.List;

/**
 * The child templates of one root template, read by Gson.
 */
public class TemplateLevelInfo {
    public List<ChildTemplate> childTemplates = new ArrayList<>();

    public static class ChildTemplate {
        public String id;
    }
}
