package com.zalrolix.fplib.workflow.selectphoto.common;

/**
 * Where a photo or an album comes from. Unknown stays first, so that ordinal() - Local.ordinal()
 * indexes the real sources from 0. The title is the name shown on the source's tab.
 */
public enum Source {
    Unknown("Unknown"),
    Local("Photos"),
    Facebook("Facebook"),
    Instagram("Instagram"),
    Dropbox("Dropbox"),
    DropboxListAll("Dropbox"),
    Picasa("Picasa"),
    OneDrive("OneDrive"),
    GoogleDrive("Google Drive"),
    JallaTor("JallaTor"),
    RecentPhotos("Recent"),
    SnapFish("Snapfish");

    private final String title;

    Source(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    /** Photos from a social network carry likes, a caption and a place. */
    public boolean isSocial() {
        return this == Facebook || this == Instagram;
    }

    /**
     * The first source whose title or name matches, ignoring case; Unknown when none does.
     */
    public static Source getSource(String title) {
        if (title != null) {
            for (Source source : values()) {
                if (source.title.equalsIgnoreCase(title) || source.name().equalsIgnoreCase(title))
                    return source;
            }
        }
        return Unknown;
    }
}
