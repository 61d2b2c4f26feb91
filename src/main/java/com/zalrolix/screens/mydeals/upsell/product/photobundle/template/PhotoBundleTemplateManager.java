/*
 * Creates a single registry on first use; it holds one default PhotoBundleTemplate stored under
 * its id. The holder class delays construction until getInstance first runs, and JVM class
 * initialisation makes it happen once. getTemplate returns null for any other id.
 */
package com.zalrolix.screens.mydeals.upsell.product.photobundle.template;

import java.util.HashMap;

public class PhotoBundleTemplateManager {

    private static class SingletonLoader {
        private static final PhotoBundleTemplateManager INSTANCE = new PhotoBundleTemplateManager();
    }

    public static PhotoBundleTemplateManager getInstance() {
        return SingletonLoader.INSTANCE;
    }

    private final HashMap<String, PhotoBundleTemplate> templateMap;

    private PhotoBundleTemplateManager() {

        templateMap = new HashMap<String, PhotoBundleTemplate>();
        templateMap.put(PhotoBundleTemplate.DEFAULT_TEMPLATE_ID, new PhotoBundleTemplate());
    }

    public PhotoBundleTemplate getTemplate(String tempId){

        return templateMap.get(tempId);
    }
}
