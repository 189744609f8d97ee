// Stand-in for the Umeng social SDK (com.umeng.socialize.media): a video (by its URL) to share.
package com.umeng.socialize.media;

public class UMVideo {
    private final String url;
    private UMImage thumb;
    private String title;
    private String description;

    public UMVideo(String url) {
        this.url = url;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
