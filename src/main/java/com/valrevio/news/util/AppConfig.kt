/*
 * Holds fixed app-wide settings in a companion object: backend and feed settings, cipher
 * parameters, and string keys used for lookups, some of them exposed through getters. All fields
 * are private to AppConfig and none of the vars is reassigned inside it, so each getter returns
 * its initial literal.
 */
package com.valrevio.news.util

class AppConfig {
    companion object {

        private var baseUrl = "http://news-backend.example/phase_3/"

        private var rssStoreName = "trss_1112011"

        private const val rssStoreName2 = 1

        private var apiKey = "KEY"

        /**
         * Cipher transformation in the standard algorithm/mode/padding form: AES in CBC mode with
         * PKCS5 padding.
         */
        private var transformation = "AES/CBC/PKCS5Padding"

        private var iv = "0000000000000000"

        private const val menuIdKey = "menu_id"

        private var categoryIdKey = "category_id"

        private var rssCategoryIdKey = "rss_category_id"

        private var selectTabKey = "select_tab"

        private var currentUrlKey = "url"

        fun getBaseUrl() : String {
            return baseUrl
        }

        fun getRssStoreName() : String {
            return  rssStoreName
        }

        fun getApiKey() : String {
            return apiKey
        }

        fun getTransformation() : String {
            return transformation
        }

        fun getIv() : String {
            return iv
        }

        fun getCategoryIdKey() : String {
            return categoryIdKey
        }

        fun getRssCategoryIdKey() : String {
            return rssCategoryIdKey
        }

        fun getSelectTabKey() : String {
            return selectTabKey
        }

        /**
         * Returns currentUrlKey; the private urlKey constant declared below holds the same text
         * but is a separate field.
         */
        fun getUrlKey() : String {
            return currentUrlKey
        }


        private const val urlKey = "url"
        private var titleKey = "title"
        private const val pageIdKey = "page_id"
        private var selectedCityKey = "selected_city"

        private const val typeKey = "type"

        /**
         * 5 * 60 * 1000 = 300,000 milliseconds, which is five minutes. The L suffix makes the
         * arithmetic Long.
         */
        private var refreshIntervalMs =  5 * 60 * 1000L

        private var  googleNewsSearchUrl =  "https://news.google.com/_/rss/search?q=search_string&hl=hi&gl=IN&ceid=IN:hi"

        fun getTitleKey() : String {
            return  titleKey
        }

        fun getSelectedCityKey() : String {
            return selectedCityKey
        }

        fun getRefreshIntervalMs() : Long {
            return  refreshIntervalMs
        }

        fun getGoogleNewsSearchUrl() : String {
            return googleNewsSearchUrl
        }

    }
}
