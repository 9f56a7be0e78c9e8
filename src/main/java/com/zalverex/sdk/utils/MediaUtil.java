/*
 * One process-wide instance holds at most one MediaPlayer; stop halts and releases it, then clears
 * the field so a repeated stop does nothing.
 */
package com.zalverex.sdk.utils;

import android.media.MediaPlayer;

/**
 * The one player of the chat's media.
 */
public class MediaUtil {
    private static final MediaUtil INSTANCE = new MediaUtil();
    private MediaPlayer player;

    public static MediaUtil getInstance() {
        return INSTANCE;
    }

    public void stop() {
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
    }
}
