/*
 * Turns RSS XML text into Story objects in one pull-parser pass. A Story is filled tag by tag
 * while inside an item element. At the item's closing tag it is stamped with category, source and
 * update time, and kept only if it has a date, link and title. Any uncaught parse error ends the
 * pass, and the stories collected so far are returned, capped at the first 100.
 */
package com.valrevio.news.view.list

import android.os.Build
import android.text.Html
import com.valrevio.news.model.Story
import com.valrevio.news.util.Logger
import com.valrevio.news.util.Util
import org.jsoup.Jsoup
import java.io.StringReader
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserFactory

class RssParser {
    companion object {
        /**
         * dateFormat is handed to Util.parseDate, and source is the fallback name when no channel
         * name was read from a description.
         */
        fun parse(rssCategoryId: String, source: String, xml: String, dateFormat:String?): ArrayList<Story> {
            val articleList = ArrayList<Story>()
            try {
                val xmlPullParserFactory = XmlPullParserFactory.newInstance()
                // With namespaces off, a prefixed tag keeps its literal name, which is how the
                // media:thumbnail check below can match it.
                xmlPullParserFactory.isNamespaceAware = false

                val xmlPullParser  = xmlPullParserFactory.newPullParser()
                xmlPullParser.setInput(StringReader(xml))

                var event = xmlPullParser.eventType
                // news is the story being built and isItem marks being inside an item, so
                // channel-level title, link and description are ignored. channelName is not reset
                // between items, so a name found in one item's description is reused by later
                // items that have none.
                var news = Story()
                var isItem = false
                var channelName = ""
                while (event != XmlPullParser.END_DOCUMENT) {
                    val name: String
                    when (event) {
                        XmlPullParser.START_TAG -> {
                            name = xmlPullParser.name
                            if (name.equals("item", ignoreCase = true)) {
                                isItem = true
                            } else if (xmlPullParser.name.equals("title", ignoreCase = true)) {
                                if (isItem) {
                                    try {
                                        val str = xmlPullParser.nextText()
                                        // Wrapping the text in html and running it through
                                        // Html.fromHtml decodes entities and strips tags. A
                                        // failure leaves the title unset, which later drops the
                                        // item.
                                        news.title = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) Html.fromHtml("<html>"+str+"</html>", Html.FROM_HTML_MODE_LEGACY).toString() else Html.fromHtml("<html>"+str+"</html>").toString()
                                    } catch (e: Exception) {
                                    }

                                }
                            } else if (xmlPullParser.name.equals("link", ignoreCase = true)) {
                                if (isItem) {
                                    try {
                                        news.link = xmlPullParser.nextText()
                                    } catch (e: Exception) {
                                    }

                                }
                            } else if (xmlPullParser.name.equals("image", ignoreCase = true)) {
                                if (isItem) {
                                    try {
                                        // Several tags write news.image, and whichever comes last
                                        // in the item wins; an img inside a later description also
                                        // overwrites it.
                                        news.image = xmlPullParser.nextText()
                                    } catch (e: Exception) {
                                    }

                                }
                            } else if (xmlPullParser.name.equals("media:thumbnail", ignoreCase = true)) {
                                if (isItem) {
                                    try {
                                        // The thumbnail's URL is read from its url attribute, not
                                        // from its text.
                                        news.image = xmlPullParser.getAttributeValue(null, "url")
                                    } catch (e: Exception) {
                                    }

                                }
                            } else if (xmlPullParser.name.equals("StoryImage", ignoreCase = true)) {
                                if (isItem) {
                                    try {
                                        news.image = xmlPullParser.nextText()
                                    } catch (e: Exception) {
                                    }

                                }
                            } else if (xmlPullParser.name.equals("description", ignoreCase = true)) {
                                if (isItem) {
                                    // This read has no local try, so an exception here ends the
                                    // parse of the whole feed and keeps only the items already
                                    // added.
                                    val text = xmlPullParser.nextText()
                                    val html = Jsoup.parse(text)
                                    // A description listing several linked items keeps its HTML,
                                    // from which openArticle builds the article list. Any other
                                    // keeps the first 50 characters of the plain text. Shorter
                                    // text makes substring throw, so a 30-character text is kept
                                    // whole, while a 120-character one is cut to 50.
                                    val descriptionShrink = try {(html.text()!!).substring(0, 50)} catch (ex:Exception){html.text()}
                                    // More than one li that contains a link counts as a multi-item
                                    // description.
                                    news.description = if (html.select("li:has(a)").size > 1) text
                                    else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) Html.fromHtml("<html>"+descriptionShrink+"</html>", Html.FROM_HTML_MODE_LEGACY).toString() else Html.fromHtml("<html>"+descriptionShrink+"</html>").toString()

                                    try {
                                        // When there is no img, first() yields null and the
                                        // NullPointerException is swallowed, so any earlier image
                                        // is kept.
                                        news.image = html.select("img").first().attr("src")
                                    } catch (e: NullPointerException) {}

                                    try {
                                        // The text of the first font element becomes the channel
                                        // name, decoded like the title.
                                        channelName = html.select("font").first().text()
                                        channelName = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) Html.fromHtml("<html>"+ channelName+"</html>", Html.FROM_HTML_MODE_LEGACY).toString() else Html.fromHtml("<html>"+ channelName+"</html>").toString()
                                    } catch (e: Exception) {
                                    }
                                }
                            } else if (xmlPullParser.name.equals("pubDate", ignoreCase = true)) {
                                if (isItem) {
                                    try {
                                        val s = xmlPullParser.nextText()
                                        // An unparsable date leaves pubDateLong null, and the item
                                        // is then dropped.
                                        news.pubDateLong = Util.parseDate(s, dateFormat)
                                    } catch (e: Exception) {
                                        news.pubDateLong = null
                                    }

                                }
                            }
                        }
                        XmlPullParser.END_TAG -> {
                            name = xmlPullParser.name
                            if (name.equals("item", ignoreCase = true)) {

                                news.rssCategoryId = rssCategoryId
                                // For example, with no font element seen, source "X" is stored;
                                // once a font element held "Y", "Y" is stored instead.
                                news.source = if (channelName.isNullOrBlank()) {
                                    source
                                } else {
                                    channelName
                                }
                                news.updateTime = System.currentTimeMillis()

                                var showOnList: Boolean = true
                                // An item with a null or zero date, a blank link or a blank title
                                // is logged and skipped.
                                if (news.pubDateLong == null || news.pubDateLong == 0L) showOnList = false
                                if (news.link.isNullOrBlank()) showOnList = false
                                if (news.title.isNullOrBlank()) showOnList = false

                                if(showOnList) articleList.add(news) else Logger.logDebug("date/link/title issue Not inserting ${rssCategoryId} ${source}")
                                // A fresh Story is started so that fields from the finished item
                                // never leak into the next one.
                                news = Story()
                                isItem = false
                            }
                        }
                    }
                    // After nextText the parser sits on that element's end tag, which this call
                    // steps past without matching item.
                    event = xmlPullParser.next()
                }
            } catch (e: Exception) {
            }
            // With 150 valid items, the first 100 in feed order are returned, copied into a new
            // list because subList is only a view.
            return if(articleList.size>100){ArrayList(articleList.subList(0, 100))}else{articleList}
        }
    }
}
