/*
 * Gson maps JSON keys onto these field names, so the names must keep their exact spelling.
 */
package com.zenrafen.remotecontrol36.ads;

import java.util.List;

/**
 * The app-list server's answer, read with Gson.
 */
public class ADModel {

    public List<Content> content;

    public static class Content {
        public String app_name;
        public String app_link;
        public String app_icon;
    }
}
