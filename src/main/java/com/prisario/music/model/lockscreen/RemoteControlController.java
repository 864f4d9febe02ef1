/*
 * Exposes playback to the lock screen and media buttons through a RemoteControlClient, whose
 * media-button intent targets MediaButtonReceiver. If building the client throws, unsupported is
 * set and every later call skips the client. register and unregister still notify PlaybackConfig
 * either way. Client errors during registration, unregistration and state changes are swallowed.
 */
package com.prisario.music.model.lockscreen;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.RemoteControlClient;

import com.prisario.music.entity.Music;
import com.prisario.music.service.MediaButtonReceiver;
import com.prisario.music.widget.WidgetTaskExecutor;

public class RemoteControlController {
    private RemoteControlClient remoteClient;
    private boolean unsupported;

    public RemoteControlController(Context context) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON);
        intent.setComponent(new ComponentName(context.getPackageName(), MediaButtonReceiver.class.getName()));
        // FLAG_UPDATE_CURRENT reuses an existing matching PendingIntent and updates its extras.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        try {
            remoteClient = new RemoteControlClient(pendingIntent);
            // Advertises previous, next, play and pause, so only those transport controls are
            // offered.
            remoteClient.setTransportControlFlags(RemoteControlClient.FLAG_KEY_MEDIA_PREVIOUS
                    | RemoteControlClient.FLAG_KEY_MEDIA_NEXT
                    | RemoteControlClient.FLAG_KEY_MEDIA_PLAY
                    | RemoteControlClient.FLAG_KEY_MEDIA_PAUSE);
        } catch (Exception e) {
            unsupported = true;
        }
    }

    public void register() {
        PlaybackConfig.getInstance().onRegister();
        if (!unsupported) {
            try {
                PlaybackConfig.getInstance().registerClient(remoteClient);
            } catch (Exception e) {
            }
        }
    }

    public void updateMetadata(Music music) {
        if (!unsupported && music != null) {
            // MetadataUpdater runs on WidgetTaskExecutor rather than on the caller's thread. A
            // null music is ignored.
            WidgetTaskExecutor.execute(new MetadataUpdater(remoteClient, music));
        }
    }

    public void setPlaybackState(boolean playing) {
        if (!unsupported) {
            try {
                // Only playing and paused are reported, so any other state shows as paused.
                remoteClient.setPlaybackState(playing ? RemoteControlClient.PLAYSTATE_PLAYING : RemoteControlClient.PLAYSTATE_PAUSED);
            } catch (Exception e) {
            }
        }
    }

    public void unregister() {
        PlaybackConfig.getInstance().onUnregister();
        if (!unsupported) {
            try {
                PlaybackConfig.getInstance().unregisterClient(remoteClient);
            } catch (Exception e) {
            }
        }
    }

}
