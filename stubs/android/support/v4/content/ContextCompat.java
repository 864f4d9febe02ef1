// Stand-in for android.support.v4.content.ContextCompat (newer support-v4 than the served r7): the one member
// the code calls, handed on to the platform.
package android.support.v4.content;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class ContextCompat {
    public static Drawable getDrawable(Context context, int id) {
        // Unlike the library, there is no fallback before API 21, where Context.getDrawable first
        // appears.
        return context.getDrawable(id);
    }
}
