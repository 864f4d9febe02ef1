/*
 * Deletes a single file, or the indexed images of a folder, with java.io. After each successful
 * delete it removes the matching MediaStore row and then removes the parent folder if nothing is
 * left in it.
 */
package com.prisario.file.storage;

import com.prisario.file.media.MediaStoreHelper;

import java.io.File;
import java.util.List;

public class FileUtils
{
    /**
     * file.getParent() is null for a bare name, so new File(null) throws; the exception is caught
     * and false is returned. A null listing also counts as empty, so a delete is tried then too.
     */
    private static boolean deleteEmptyParent(File file)
    {
        if (file != null)
        {
            try
            {
                File parentFile = new File(file.getParent());
                if (parentFile != null && parentFile.exists())
                {
                    File[] files = parentFile.listFiles();
                    if (files == null || files.length == 0)
                    {
                        return parentFile.delete();
                    }
                }
            } catch (Exception e)
            {
                e.printStackTrace();
            }

        }
        return false;
    }

    public static boolean isEmpty(String str)
    {
        return (str == null || "".equals(str) || str.length() == 0);
    }

    /**
     * 删除文件
     * 
     * @param path
     * @return boolean
     */
    public static boolean deletePath(String path)
    {
        // For a directory, only the images MediaStore lists for that folder are deleted, so other
        // files keep the folder alive. The result is true if at least one file was removed.
        if (!isEmpty(path))
        {
            File file = new File(path);
            if (file.exists())
            {
                if (file.isDirectory())
                {
                    List<String> paths = MediaStoreHelper.getInstance().getFilePathsInFolder(file.getPath());
                    int count = 0;
                    for (String p : paths)
                    {
                        if (deleteFile(p))
                        {
                            count++;
                        }
                    }
                    return count > 0;
                } else
                {
                    return deleteFile(path);
                }
            }
        }
        return false;
    }

    private static boolean deleteFile(String path)
    {
        try
        {
            File f = new File(path);
            if (f.exists())
            {
                // The order matters: the MediaStore row and the empty parent are handled only
                // after the file itself is gone, and a parent that cannot be removed does not
                // change the true result.
                if (f.delete())
                {
                    MediaStoreHelper.getInstance().deleteByPath(path);
                    deleteEmptyParent(f);
                    return true;
                }
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return false;
    }
}
