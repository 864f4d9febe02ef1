/*
 * Saves the card's tree id in private SharedPreferences under a single key, so access granted once
 * lasts across restarts. init must run before saveSdcardUri or getSdcardUri, because both use the
 * preferences it sets.
 */
package com.prisario.file.storage;

import android.content.Context;
import android.content.SharedPreferences;

public class SdcardUriStore
{
    private Context context;
    private SharedPreferences preferences;
    private static SdcardUriStore instance;

    private SdcardUriStore()
    {
    }

    public static synchronized SdcardUriStore getInstance()
    {
        if (instance == null)
        {
            instance = new SdcardUriStore();
        }
        return instance;
    }

    public void init(Context context)
    {
        this.context = context;
        preferences = context.getSharedPreferences("my_preference", Context.MODE_PRIVATE);
    }

    /**
     * 存储sd卡的uri
     * 
     * @param uri
     */
    public void saveSdcardUri(String uri)
    {
        // commit writes synchronously, so getSdcardUri sees the new value as soon as this returns.
        preferences.edit().putString("key_document_sdcard_uri", uri).commit();
    }

    /**
     * 获取sd卡的uri
     * 
     * @return String
     */
    public String getSdcardUri()
    {
        // Returns null until a tree id has been saved, and SdcardDocumentUtils then builds no
        // URIs.
        return preferences.getString("key_document_sdcard_uri", null);
    }
}
