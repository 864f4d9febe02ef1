/*
 * Deletes one path. When the plain delete fails for a file under the external sdcard, it falls
 * back to document-based deletion through the stored sdcard access.
 */
package com.prisario.file.task;

import android.content.Context;

import com.prisario.file.storage.FileUtils;
import com.prisario.file.storage.SdcardDocumentUtils;
import com.prisario.file.storage.SdcardUriStore;
import com.prisario.file.storage.StorageUtils;

public class HiddenFileOperation implements FileOperation {

    private String filePath;
    private Context context;

    public HiddenFileOperation(Context context, String filePath) {
        this.context = context;
        this.filePath = filePath;
    }

    @Override
    public String getPath() {
        return filePath;
    }

    // Returns 0 on success, 1 on failure, 2 when no sdcard uri is stored yet
    @Override
    public int check(boolean checkSdcard) {
        // The plain delete always runs first; the sdcard branch is reached only after it fails.
        boolean success = FileUtils.deletePath(filePath);
        if (!success) {
            String sdcardPath = StorageUtils.getExternalSdcardPath(context);
            // The fallback needs a known sdcard path that prefixes the file path, and
            // StorageUtils.isLollipopOrLater must return true; otherwise the failed delete gives
            // 1.
            if (!FileUtils.isEmpty(sdcardPath) && filePath.startsWith(sdcardPath) && StorageUtils.isLollipopOrLater()) {
                String sdcardUri = SdcardUriStore.getInstance().getSdcardUri();
                // With checkSdcard true and no stored uri, 2 is returned before any document
                // delete, so the worker can ask for access and call check(false) later. With
                // false, the document delete is tried regardless.
                if (checkSdcard && FileUtils.isEmpty(sdcardUri)) {
                    return 2;
                }
                success = SdcardDocumentUtils.deleteDocuments(context, filePath);
            }
        }
        return success ? 0 : 1;
    }
}
