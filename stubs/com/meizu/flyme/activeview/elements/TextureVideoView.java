// Stand-in for the maker's ActiveView video element (com.meizu.flyme.activeview.elements): keeps the video settings and listeners, plays nothing.
package com.meizu.flyme.activeview.elements;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;

public class TextureVideoView extends View implements ActiveAnimation {

    private Uri uri;
    private boolean playAudio;
    private boolean autoPlay;
    private boolean looping;
    private int startPlayTime;
    private int intervalDelay;
    private MediaPlayer.OnCompletionListener onCompletionListener;
    private MediaPlayer.OnPreparedListener onPreparedListener;
    private MediaPlayer.OnErrorListener onErrorListener;
    private MediaPlayer.OnInfoListener onInfoListener;

    public TextureVideoView(Context context) {
        super(context);
    }

    public void setVideoPath(String path) {
        setVideoURI(Uri.parse(path));
    }

    public void setVideoURI(Uri uri) {
        this.uri = uri;
    }

    public String getUri() {
        return uri == null ? null : uri.toString();
    }

    public void setPlayAudio(boolean playAudio) {
        this.playAudio = playAudio;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public void setStartPlayTime(int startPlayTime) {
        this.startPlayTime = startPlayTime;
    }

    public void setIntervalDelay(int intervalDelay) {
        this.intervalDelay = intervalDelay;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnInfoListener(MediaPlayer.OnInfoListener listener) {
        onInfoListener = listener;
    }

    @Override
    public void startAnimation() {
    }

    @Override
    public void stopAnimation() {
    }

    @Override
    public void pauseAnimation() {
    }

    @Override
    public void resumeAnimation() {
    }
}
