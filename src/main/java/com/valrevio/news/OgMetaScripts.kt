/*
 * Supplies one constant, prefixed javascript: so it can be loaded as a URL in a WebView.
 */
package com.valrevio.news

/**
 * JavaScript run on a loaded page to bookmark it: it reads the page's og:title, og:image and
 * og:url tags (empty when missing) and hands them to the page's appOG.setData.
 */
object OgMetaScripts {
    /**
     * An empty og:title falls back to document.title, while image and url stay empty.
     */
    const val script = "javascript:(function(){" +
            "function og(p){var m=document.querySelector('meta[property=\"'+p+'\"]');return m&&m.content?m.content:'';}" +
            "appOG.setData(og('og:title')||document.title,og('og:image'),og('og:url'));})()"
}
