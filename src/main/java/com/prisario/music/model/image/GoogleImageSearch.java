/*
 * Builds a Google image-search URL from artist and name and pulls image URLs from the page by
 * matching src attributes that begin with http.
 */
package com.prisario.music.model.image;

import android.net.Uri;

import com.widget.library.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GoogleImageSearch extends ImageSearchEngine {

    @Override
    public String buildSearchUrl(String name, String artist) {
        String formatStr = "https://www.google.com/search?site=imghp&tbm=isch&source=hp&q=%s";
        String query = Uri.encode("album " + artist + " " + name);
        return String.format(formatStr, query);
    }

    @Override
    public List<String> parseImageUrls(String html) {
        Logger.logError("data:" + html);
        List<String> urls = new ArrayList<>();
        if (html != null) {
            Pattern pattern = Pattern.compile("(src=\"http)(.*?)(\")");
            Matcher matcher = pattern.matcher(html);
            while (matcher.find()) {
                String matchStr = matcher.group();
                if (matchStr != null && matchStr.length() > 20) {
                    // Dropping 5 characters removes `src="` but keeps the http scheme, and the
                    // last character is the closing quote; the length check keeps only URLs of 15
                    // or more characters, e.g. a 21-character match yields a 15-character URL.
                    matchStr = matchStr.substring(5, matchStr.length() - 1);
                    urls.add(matchStr);
                }
            }
        }
        return urls;
    }
}
