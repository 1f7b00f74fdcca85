package com.zallavio.host;

import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;

import java.io.DataInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * Host part: the phone's media player. Robolectric's player knows no sound; a phone's plays each for
 * its own length: an app sound (android.resource://package/id, a WAV in res/raw) for its data's
 * length, a recording for the length its recorder left (PhoneRecorder). A recording not yet stopped
 * has none and does not play. A looping sound starts over once at each end (Robolectric's schedules
 * its next end twice each time round).
 */
@Implements(MediaPlayer.class)
public class PhonePlayer extends ShadowMediaPlayer {

    @Implementation
    @Override
    protected void setDataSource(String path) throws IOException {
        String millis;
        if (path.startsWith("android.resource://")) {
            byte[] header = new byte[44];
            try (DataInputStream in = new DataInputStream(RuntimeEnvironment.getApplication().getResources()
                    .openRawResource(Integer.parseInt(path.substring(path.lastIndexOf('/') + 1))))) {
                in.readFully(header);
            }
            ByteBuffer wav = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN);
            millis = "" + wav.getInt(40) * 1000L / wav.getInt(28);
        } else {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(path);
            millis = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        }
        addMediaInfo(DataSource.toDataSource(path), millis == null ? null : new MediaInfo(Integer.parseInt(millis), 0));
        super.setDataSource(path);
    }

    @Override
    public void doStart() {
        Object next = ReflectionHelpers.getField(this, "nextPlaybackEvent");
        if (next != null) getHandler().removeMessages(1, next);
        super.doStart();
    }
}
