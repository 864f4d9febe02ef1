/*
 * Builds a Baidu image-search URL for a song and pulls image URLs out of the returned page by
 * scanning for objURL fields with a regular expression.
 */
package com.prisario.music.model.image;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BaiduImageSearch extends ImageSearchEngine {

    @Override
    public String buildSearchUrl(String name, String artist) {
        String formatStr = "http://image.baidu.com/search/index?tn=baiduimage&ipn=r&cl=2&lm=-1&st=-1&fm=result&word=%s";
        // The fixed prefix, artist and name are percent-encoded together, so spaces and non-ASCII
        // text survive in the query.
        String query = Uri.encode("专辑封面 " + artist + " " + name);
        return String.format(formatStr, query);
    }

    @Override
    public List<String> parseImageUrls(String html) {
        List<String> urls = new ArrayList<>();
        if (html != null) {
            Pattern pattern = Pattern.compile("( \"objURL\":\")(.*?)(\")");
            Matcher matcher = pattern.matcher(html);
            while (matcher.find()) {
                String matchStr = matcher.group();
                if (matchStr != null && matchStr.length() > 30) {
                    // The 11 characters dropped from the front are the matched ` "objURL":"`
                    // prefix, and the last one is the closing quote; the length check keeps only
                    // URLs longer than 18 characters.
                    matchStr = matchStr.substring(11, matchStr.length() - 1);
                    urls.add(matchStr);
                }
            }
        }
        return urls;
    }
}
