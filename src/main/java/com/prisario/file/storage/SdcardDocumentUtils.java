/*
 * Does the same delete work as FileUtils, but through DocumentFile, for files on the removable
 * card. Each file path becomes a document URI built from the saved tree id in SdcardUriStore and
 * the card mount path from StorageUtils, so both must be set or nothing is deleted. After a
 * successful delete the MediaStore row is removed and an empty parent folder is deleted through
 * its own document URI.
 */
package com.prisario.file.storage;

import android.content.Context;
import android.net.Uri;
import android.support.v4.provider.DocumentFile;

import com.prisario.file.media.MediaStoreHelper;

import java.io.File;
import java.util.List;

public class SdcardDocumentUtils
{
    /**
     * 路径转URI
     * 
     * @param context
     * @param path
     * @return String
     */
    public static String getDocumentUri(Context context, String path)
    {
        // Returns null when the path, the card path or the saved tree id is empty. Example: card
        // "/storage/1A2B-3C4D", path "/storage/1A2B-3C4D/DCIM/a.jpg", tree "1A2B-3C4D%3A": subPath
        // is encoded to "%2FDCIM%2Fa.jpg", and the result is
        // ".../tree/1A2B-3C4D%3A/document/1A2B-3C4D%3A%2FDCIM%2Fa.jpg".
        if (!FileUtils.isEmpty(path))
        {
            String sdcardPath = StorageUtils.getExternalSdcardPath(context);
            String treeId = SdcardUriStore.getInstance().getSdcardUri();
            if (!FileUtils.isEmpty(sdcardPath) && !FileUtils.isEmpty(treeId))
            {
                String subPath = null;
                try
                {
                    // This assumes path starts with the card path; a shorter path throws, which is
                    // caught and ends with null.
                    subPath = path.substring(sdcardPath.length());
                    subPath = Uri.encode(subPath);
                } catch (Exception e)
                {
                    e.printStackTrace();
                    subPath = null;
                }

                if (subPath != null)
                {
                    // String.split drops trailing empty parts, so a root tree such as
                    // "1A2B-3C4D%3A" gives one part; a tree id that splits into more than two
                    // parts returns null.
                    String[] uriArray = treeId.split("%3A");
                    if (uriArray.length == 0)
                    {
                        return null;
                    } else if (uriArray.length == 1)
                    {
                        String documentTreeUri = "content://com.android.externalstorage.documents/tree/";
                        return documentTreeUri + treeId + "/document/" + treeId + subPath;
                    } else if (uriArray.length == 2)
                    {
                        // For a folder tree such as "1A2B-3C4D%3ADCIM", the key "DCIM" is found in
                        // "%2FDCIM%2Fa.jpg" at index 3, leaving "%2Fa.jpg" after it, so the
                        // document id is "1A2B-3C4D%3ADCIM%2Fa.jpg". The match is the first
                        // occurrence, found anywhere in subPath.
                        String key = uriArray[1];
                        int start = subPath.indexOf(key);
                        if (start >= 0)
                        {
                            String documentTreeUri = "content://com.android.externalstorage.documents/tree/";
                            subPath = subPath.substring(start + key.length());
                            return documentTreeUri + treeId + "/document/" + treeId + subPath;
                        }
                    }

                }
            }
        }
        return null;
    }

    /**
     * 删除父目录，如果父目录为空
     * 
     * @param context
     * @param file
     * @return
     */
    private static boolean deleteEmptyParentDocument(Context context, File file)
    {
        if (file != null)
        {
            // Emptiness is checked with java.io, but the delete goes through the folder's own
            // document URI.
            File parentFile = new File(file.getParent());
            File[] files = parentFile.listFiles();
            if (files == null || files.length == 0)
            {
                DocumentFile documentFile = getDocumentFile(context, parentFile.getPath());
                if (documentFile != null)
                {
                    if (documentFile.delete())
                    {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 删除文件(库)
     * 
     * @param context
     * @param path
     * @return boolean
     */
    public static boolean deleteDocuments(Context context, String path)
    {
        if (!FileUtils.isEmpty(path))
        {
            File file = new File(path);
            if (file.exists())
            {
                if (file.isDirectory())
                {
                    // Same folder rule as FileUtils.deletePath: only the images MediaStore lists
                    // for the folder are deleted, and the result is true if at least one
                    // succeeded.
                    List<String> paths = MediaStoreHelper.getInstance().getFilePathsInFolder(file.getPath());
                    int count = 0;
                    for (String p : paths)
                    {
                        if (deleteDocumentFile(context, p))
                        {
                            count++;
                        }
                    }
                    return count > 0;
                } else
                {
                    return deleteDocumentFile(context, path);
                }
            }
        }
        return false;
    }

    private static DocumentFile getDocumentFile(Context context, String path)
    {
        if (!FileUtils.isEmpty(path))
        {
            String uri = getDocumentUri(context, path);
            if (uri != null)
            {
                // fromSingleUri wraps the URI without checking it; a URI that points to nothing
                // only shows up when delete returns false.
                return DocumentFile.fromSingleUri(context, Uri.parse(uri));
            }
        }
        return null;
    }

    /**
     * 删除一个单独文件
     * 
     * @param context
     * @param path
     * @return boolean
     */
    private static boolean deleteDocumentFile(Context context, String path)
    {
        // The file must still exist on the filesystem; the MediaStore row and the empty parent are
        // handled only after the document delete succeeds.
        File f = new File(path);
        if (f.exists())
        {
            DocumentFile document = getDocumentFile(context, path);
            if (document != null)
            {
                if (document.delete())
                {
                    MediaStoreHelper.getInstance().deleteByPath(path);
                    deleteEmptyParentDocument(context, f);
                    return true;
                }
            }
        }
        return false;
    }

}
