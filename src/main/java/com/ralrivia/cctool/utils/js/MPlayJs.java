/*
 * JavaScript bridge object holding a string that page scripts read through getContent.
 */
package com.ralrivia.cctool.utils.js;

import android.app.Activity;
import android.webkit.JavascriptInterface;

/**
 * The page's JavaScript interface: it hands the gift's rich description to the web page.
 */
public class MPlayJs {

    private Activity activity;
    private String content;

    public MPlayJs(Activity activity) {
        this.activity = activity;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Only methods with this annotation are visible to page JavaScript. It returns null before
     * setContent and after release.
     */
    @JavascriptInterface
    public String getContent() {
        return content;
    }

    public void release() {
        activity = null;
        content = null;
    }
}
