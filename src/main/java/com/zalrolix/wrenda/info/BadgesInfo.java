/*
 * Data holder for badges: per-key maps of badge URLs and template entries giving each badge's
 * type.
 */
package com.zalrolix.wrenda.info;

import java.util.Map;

public class BadgesInfo  {
	//Info for badges
	public Map<String, Map<String, String>> badge_urls;
	public Map<String, BadgesType> templates;

	public static class BadgesType {
		public String badge_type_id;
		public String badge_template_type;
	}

}
