/*
 * Extracts a video's size and length in the constructor so the getters only return stored values.
 */
package com.belbefen.life.lifeplusplus.vedio;

import android.media.MediaMetadataRetriever;

import java.io.IOException;

/**
 * Width, height and duration of a video file, read once with MediaMetadataRetriever.
 */
public class VedioUtil {

    private final int width, height;
    private final long durition;

    public VedioUtil(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            // extractMetadata yields strings or null; the width is parsed as a long and narrowed
            // to int.
            width = (int) number(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            height = (int) number(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            durition = number(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } finally {
            try {
                // Released in finally so the native retriever is freed even when reading the
                // metadata throws.
                retriever.release();
            } catch (IOException ignored) {
            }
        }
    }

    /** A missing value counts as 0. */
    private static long number(String value) {
        // "1280" parses to 1280; text that is not a whole number throws NumberFormatException out
        // of the constructor.
        return value == null ? 0 : Long.parseLong(value);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** Duration in ms. */
    public long getDurition() {
        return durition;
    }
}
