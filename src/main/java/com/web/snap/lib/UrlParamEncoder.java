package com.web.snap.lib;

import java.nio.charset.StandardCharsets;

public class UrlParamEncoder {

    /**
     * Percent-encodes only the part after the first '?'; the path is left as is. With no '?', the
     * input is returned unchanged. Example: "a?x y" becomes "a?x%20y", since a space is 0x20.
     * Characters outside ASCII are encoded as their UTF-8 bytes: "\u00e9" becomes "%C3%A9".
     */
    public static String encode(String url) {
        StringBuilder resultStr = new StringBuilder();
        int i = url.indexOf("?");
        if (i != -1) {
            resultStr.append(url.substring(0, i + 1));
            String params = url.substring(i + 1);
            for (byte b : params.getBytes(StandardCharsets.UTF_8)) {
                char ch = (char) (b & 0xFF);
                if (isUnsafe(ch)) {
                    resultStr.append('%');
                    resultStr.append(toHex(ch / 16));
                    resultStr.append(toHex(ch % 16));
                } else {
                    resultStr.append(ch);
                }
            }
            url = resultStr.toString();
        }
        return url;
    }

    private static char toHex(int ch) {
        // Maps 0-9 to '0'-'9' and 10-15 to 'A'-'F'.
        return (char) (ch < 10 ? '0' + ch : 'A' + ch - 10);
    }

    private static boolean isUnsafe(char ch) {
        return ch > 127 || ch < 0 || " %<>#{}|\\^~[]`".indexOf(ch) >= 0;
    }
}
