/*
 * IOException whose message, however constructed, is a fixed connectivity prompt.
 */
package com.valrevio.news.service;

import java.io.IOException;

public class NoConnectivityException extends IOException {

    @Override
    public String getMessage() {
        return "Please check your internet connection and try again.";
    }
}
