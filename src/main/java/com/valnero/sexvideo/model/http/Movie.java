/*
 * One movie from the movie list JSON. It is Serializable so it can travel in an Intent extra to
 * PlayYoutubeActivity, which loads its url.
 */
package com.valnero.sexvideo.model.http;

import java.io.Serializable;

/**
 * A movie of the list: its name, cover picture url and the url the player plays.
 */
public class Movie implements Serializable {
    private String name;
    private String pic;
    private String url;

    public String getName() {
        return name;
    }

    public String getPic() {
        return pic;
    }

    public String getUrl() {
        return url;
    }
}
