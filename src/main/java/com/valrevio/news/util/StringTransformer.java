/*
 * Passes the transformation and IV strings from AppConfig, together with a new 16-byte array, to
 * a_2.a, then returns the result of calling c on the message.
 */
package com.valrevio.news.util;

public class StringTransformer {

    public static String transform(String message) {
        byte[] iv = new byte[16];
        String strTransformation = AppConfig.Companion.getTransformation();
        String IV = AppConfig.Companion.getIv();
        b.a.a.a_2 aes256 = b.a.a.a_2.a(strTransformation, IV, iv);
        return aes256.c(message);
    }

}
