/*
 * Places a view in a system overlay window that spans the screen width minus 10 dp margins and can
 * be moved vertically. Its Y stays inside the screen and is saved in AppSettings, so the window
 * reopens where it was left. attach and detach are guarded by a flag, so repeated calls add or
 * remove the view only once.
 */
package com.prisario.music.model.lrc;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.prisario.music.util.AppSettings;
import com.widget.library.DensityUtils;
import com.widget.library.ScreenUtils;

public class DeskLrcWindow {
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private int screenHeight;
    private int windowWidth;
    private int windowHeight;
    private boolean attached;

    public DeskLrcWindow(Context context, int lrcHeight) {
        screenHeight = ScreenUtils.getMaxScreenSide(context);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        // Android O and later require TYPE_APPLICATION_OVERLAY for app overlays; earlier versions
        // use TYPE_PHONE.
        layoutParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        layoutParams.format = PixelFormat.RGBA_8888;
        // Not focusable, so key input goes to the app underneath; not touch-modal, so touches
        // outside the window pass through.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        windowWidth = ScreenUtils.getMinScreenSide(context) - DensityUtils.dpToPx(context, 10) * 2;
        layoutParams.width = windowWidth;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        windowHeight = lrcHeight;
        layoutParams.height = windowHeight;

        // The saved Y defaults to centring the window, e.g. a 1920 px screen and a 300 px window
        // give 810.
        layoutParams.y = AppSettings.getInstance().getDeskLrcY((screenHeight - windowHeight) / 2);
        layoutParams.x = DensityUtils.dpToPx(context, 10);
    }


    public void attach(View view) {
        if (!attached) {
            attached = true;
            windowManager.addView(view, layoutParams);
        }
    }

    public void updatePosition(View view, int height, int deltaY) {
        layoutParams.width = windowWidth;
        layoutParams.height = height;
        // Clamped to the screen: y 50 with deltaY -80 becomes 0, and near the bottom Y stops at
        // screenHeight minus the new height. Only a real change updates the layout and is saved.
        int newY = layoutParams.y + deltaY;
        if (newY < 0) {
            newY = 0;
        } else if (newY > screenHeight - height) {
            newY = screenHeight - height;
        }
        if (layoutParams.y != newY) {
            layoutParams.y = newY;
            windowManager.updateViewLayout(view, layoutParams);
            AppSettings.getInstance().setDeskLrcY(newY);
        }
    }

    public void detach(View view) {
        if (attached) {
            attached = false;
            // Removal errors are printed rather than thrown, and the flag is already cleared.
            try {
                windowManager.removeView(view);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
