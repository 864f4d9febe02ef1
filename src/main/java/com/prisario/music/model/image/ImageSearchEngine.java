/*
 * Defines the two steps every image-search backend provides: build a query URL for a song, then
 * parse image URLs from the fetched HTML.
 */
package com.prisario.music.model.image;

import java.util.List;

public abstract class ImageSearchEngine {
    /**
     * 根据歌名和歌手名创建搜索的URL链接地址
     */
    public abstract String buildSearchUrl(String name, String artist);

    /**
     * 解析HTML，解析出图片的URL地址
     */
    public abstract List<String> parseImageUrls(String htmlData);
}
