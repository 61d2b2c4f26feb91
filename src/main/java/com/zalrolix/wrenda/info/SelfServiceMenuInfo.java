/*
 * Holds one self-service menu entry and, optionally, the sub page it opens, as plain data. The
 * constructor fills a top-level entry, while the nested SubPageBean and ListItemBean have neither
 * constructors with arguments nor setters, so only a reflective reader such as Gson fills them.
 * Callers read target_screen, option_type and client_param to decide what an entry does, and walk
 * getSub_page().getList() when it leads to more options. A top-level entry and a sub-page item
 * carry the same action fields, so they can be handled field by field alike.
 */
package com.zalrolix.wrenda.info;

import java.io.Serializable;
import java.util.List;

/**
 * One entry of the order's self-service menu ("pss_list"), read by Gson. An entry either acts on
 * the order itself or opens a sub page listing further options. Serializable, because
 * SelfEditParam parcels it that way.
 */
public class SelfServiceMenuInfo implements Serializable {
    private String id;
    private String option_title;
    private String target_screen;
    /**
     * Can be null, because the constructor accepts any value and a key missing from the payload
     * stays null, so check it before calling getList.
     */
    private SubPageBean sub_page;
    private String option_type;
    /**
     * Stored as given, not copied: getClient_param returns this same list, so changes made through
     * it show up in this entry.
     */
    private List<String> client_param;

    public SelfServiceMenuInfo(String id, String option_title, String target_screen, SubPageBean sub_page,
                               String option_type, List<String> client_param) {
        this.id = id;
        this.option_title = option_title;
        this.target_screen = target_screen;
        this.sub_page = sub_page;
        this.option_type = option_type;
        this.client_param = client_param;
    }

    public String getId() {
        return id;
    }

    public String getTarget_screen() {
        return target_screen;
    }

    public String getOption_type() {
        return option_type;
    }

    public List<String> getClient_param() {
        return client_param;
    }

    public SubPageBean getSub_page() {
        return sub_page;
    }

    /**
     * Its list may be null when the payload has no list key.
     */
    public static class SubPageBean implements Serializable {
        private String sub_title;
        private List<ListItemBean> list;

        public String getSub_title() {
            return sub_title;
        }

        public List<ListItemBean> getList() {
            return list;
        }

        /**
         * Has the outer entry's action fields but no sub_page, so the menu nests only one level
         * deep.
         */
        public static class ListItemBean implements Serializable {
            private String id;
            private String option_title;
            private String target_screen;
            private String option_type;
            private List<String> client_param;

            public String getId() {
                return id;
            }

            public String getOption_title() {
                return option_title;
            }

            public String getTarget_screen() {
                return target_screen;
            }

            public String getOption_type() {
                return option_type;
            }

            public List<String> getClient_param() {
                return client_param;
            }
        }
    }
}
