package com.meizu.customizecenter.common.ringtone;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.text.TextUtils;

import com.meizu.customizecenter.CustomizeCenterApplication;
import com.meizu.customizecenter.model.ringtone.RingtoneInfo;
import com.meizu.customizecenter.util.Logger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * The downloaded ringtones, their previews and the ringtone picked while the app serves as a
 * ringtone picker. One preview plays at a time.
 */
public class CustomizeRingtoneManager {
    private static final String TAG = "CustomizeRingtoneManager";
    private static CustomizeRingtoneManager instance;

    private final Context context;
    private MediaPlayer player;
    private long playingRingtoneId = -1;
    private String currentPath;
    private Uri pickedUri;

    private CustomizeRingtoneManager(Context context) {
        this.context = context;
    }

    public static synchronized CustomizeRingtoneManager getInstance(Context context) {
        if (instance == null) {
            instance = new CustomizeRingtoneManager(context.getApplicationContext() != null
                    ? context.getApplicationContext() : context);
        }
        return instance;
    }

    /*------------------------------ local ringtones ------------------------------*/

    /**
     * The downloaded ringtones, newest first. Files named by
     * {@link RingtoneFileNames#buildFileName} carry their online id; others have id -1.
     */
    public List<RingtoneInfo> getLocalRingtones() {
        List<RingtoneInfo> ringtones = new ArrayList<RingtoneInfo>();
        File[] files = new File(RingtonePathConfig.ringtoneDir).listFiles();
        if (files == null) {
            return ringtones;
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        for (File file : files) {
            if (!file.isFile() || file.getName().startsWith(".")) {
                continue;
            }
            RingtoneInfo ringtone = new RingtoneInfo();
            long id = RingtoneFileNames.getRingtoneId(file.getName());
            ringtone.setId(id);
            ringtone.setName(RingtoneFileNames.getDisplayName(file.getName()));
            ringtone.setFilePath(file.getAbsolutePath());
            ringtone.setUri(Uri.fromFile(file).toString());
            ringtones.add(ringtone);
        }
        return ringtones;
    }

    /**
     * Online ids of the downloaded ringtones.
     */
    public List<Long> getLocalRingtoneIds() {
        List<Long> ids = new ArrayList<Long>();
        for (RingtoneInfo ringtone : getLocalRingtones()) {
            if (ringtone.getId() >= 0) {
                ids.add(ringtone.getId());
            }
        }
        return ids;
    }

    /**
     * A ringtone was downloaded as ringtoneDir/&lt;fileName&gt;.&lt;ext&gt;: the media library is
     * told about it, which lists it among the system's ringtones.
     */
    public void addRingtone(String fileName) {
        File[] files = new File(RingtonePathConfig.ringtoneDir).listFiles();
        if (files == null || TextUtils.isEmpty(fileName)) {
            return;
        }
        List<String> paths = new ArrayList<String>();
        for (File file : files) {
            if (file.isFile() && RingtoneFileNames.stripExtension(file.getName()).equals(fileName)) {
                paths.add(file.getAbsolutePath());
            }
        }
        if (!paths.isEmpty()) {
            MediaScannerConnection.scanFile(context, paths.toArray(new String[paths.size()]), null, null);
        }
    }

    /*------------------------------ previews ------------------------------*/

    /**
     * Plays the ringtone, from its file when downloaded, else from its online address. Any other
     * preview stops first.
     */
    public synchronized void play(RingtoneInfo ringtone) {
        stopPlaying();
        if (ringtone == null || RingtoneFileNames.playbackSuppressed) {
            return;
        }
        String source = ringtone.getFilePath();
        if (TextUtils.isEmpty(source) || !new File(source).isFile()) {
            source = ringtone.getFileUrl();
        }
        if (TextUtils.isEmpty(source)) {
            return;
        }
        final MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(source);
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stopPlaying();
                }
            });
            mediaPlayer.prepareAsync();
        } catch (IOException | IllegalStateException e) {
            Logger.error(TAG, "cannot play " + source + ": " + e.getMessage());
            mediaPlayer.release();
            return;
        }
        player = mediaPlayer;
        playingRingtoneId = ringtone.getId();
        currentPath = source;
    }

    /**
     * Id of the ringtone being previewed, or -1.
     */
    public synchronized long getPlayingRingtoneId() {
        return playingRingtoneId;
    }

    public synchronized void stopPlaying() {
        if (player != null) {
            player.release();
            player = null;
        }
        playingRingtoneId = -1;
    }

    /**
     * The file or address the previews refer to now; a different one stops the running preview.
     */
    public synchronized void setCurrentPath(String path) {
        if (!TextUtils.equals(path, currentPath)) {
            stopPlaying();
        }
        currentPath = path;
    }

    public synchronized void release() {
        stopPlaying();
        currentPath = null;
    }

    /*------------------------------ picker ------------------------------*/

    public synchronized Uri getPickedUri() {
        return pickedUri;
    }

    /**
     * The user chose a ringtone while the app serves as a picker: the picker screens opened on
     * the way close, handing the choice back to the one that was asked for it.
     */
    public void setPickedUri(Uri uri) {
        synchronized (this) {
            pickedUri = uri;
        }
        if (uri != null) {
            CustomizeCenterApplication.getRingtoneHelper().finishRegistered();
        }
    }
}
