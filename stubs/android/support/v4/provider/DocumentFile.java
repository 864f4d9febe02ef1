// Stand-in for the support library's android.support.v4.provider.DocumentFile (not in support-v4 r7): only the members the file library calls.
package android.support.v4.provider;

import android.content.Context;
import android.net.Uri;
import android.provider.DocumentsContract;

public class DocumentFile {
    private final Context context;
    private final Uri uri;

    private DocumentFile(Context context, Uri uri) {
        this.context = context;
        this.uri = uri;
    }

    /**
     * The document that the uri names itself (a tree uri with a /document/ part), not its tree root.
     */
    public static DocumentFile fromSingleUri(Context context, Uri singleUri) {
        // Never null here; the library gives null below API 19.
        return new DocumentFile(context, singleUri);
    }

    public boolean delete() {
        try {
            return DocumentsContract.deleteDocument(context.getContentResolver(), uri);
        } catch (Exception e) {
            return false;
        }
    }
}
