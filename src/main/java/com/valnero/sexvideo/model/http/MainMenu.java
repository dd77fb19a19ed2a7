/*
 * One menu entry from the menus JSON. In the tests, the type-1 entry at position 2 gets a page
 * that loads its url.
 */
package com.valnero.sexvideo.model.http;

/**
 * A menu of the home menu bar; type 1 shows url in a web page.
 */
public class MainMenu {
    public String name;
    public int type;
    public String url;
}
