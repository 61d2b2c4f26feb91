package com.zalrolix.wrenda.info

/**
 * The home screen's welcome slides, read by Gson from the server's welcome resource JSON: one page
 * per slide for each orientation, paired by slide_pos.
 */
class WelcomeInfo {
    var portrait: MutableList<PageBean> = mutableListOf()
    var landscape: MutableList<PageBean> = mutableListOf()

    /**
     * One slide: its image URL, the cached file path the app fills in, and the banner text lines.
     */
    class PageBean {
        var slide_pos: Int = 0
        var image: String? = null
        var path: String = ""
        var banner: List<BannerBean>? = null
    }

    /**
     * One banner line. Sizes are in dp; parts style ranges of content.
     */
    class BannerBean {
        var content: String = ""
        var color: String = ""
        var font: String = ""
        var size: Int = 0
        var line_height: Int = 0
        var spacing: Int = 0
        var top_margin: Int = 0
        var parts: List<PartBean>? = null
    }

    class PartBean {
        var text_range: TextRange? = null
        var font: String = ""
        var color: String = ""
        var size: Int = 0
    }

    class TextRange {
        var start: Int = 0
        var length: Int = 0
    }
}
