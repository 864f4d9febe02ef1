/*
 * Finds the removable card's mount path once and caches it, and opens the system folder-tree
 * picker. FileUtils here is the imported com.widget.library class, not the FileUtils in this
 * package.
 */
package com.prisario.file.storage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;

import com.widget.library.FileUtils;

public class StorageUtils
{

    /**
     * 获取Sdcard路径
     * 
     * @param context
     * @return
     */
    public static final String getExternalSdcardPath(Context context)
    {
        // The result is cached in a static field, including "" when no second volume exists, so a
        // card inserted later is not found until the process restarts.
        if (externalSdcardPath != null)
        {
            return externalSdcardPath;
        }
        String internal = Environment.getExternalStorageDirectory().getAbsolutePath();
        if (internal != null)
        {
            // The first volume that differs from primary external storage is taken as the card, so
            // the order getStorageVolumes returns decides which one is chosen.
            for (String volume : FileUtils.getStorageVolumes(context))
            {
                if (!volume.equals(internal))
                {
                    externalSdcardPath = volume;
                    break;
                }
            }

        }
        if (externalSdcardPath == null)
        {
            externalSdcardPath = "";
        }
        return externalSdcardPath;
    }

    private static String externalSdcardPath;

    /**
     * 打开树形文件目录页面
     * 
     * @param activity
     * @param requestCode
     */
    public static void openDocumentTree(Activity activity, int requestCode)
    {
        // If no activity can handle the intent, the error is only logged and onActivityResult is
        // never called.
        try
        {
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 是否为Android 5.0以上版本
     * 
     * @return
     */
    public static boolean isLollipopOrLater()
    {
        // API 21 is the level that added ACTION_OPEN_DOCUMENT_TREE, the intent openDocumentTree
        // relies on.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
