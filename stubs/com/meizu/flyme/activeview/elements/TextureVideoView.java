// Stand-in for the maker's ActiveView video element (com.meizu.flyme.activeview.elements): keeps the video's address, plays nothing.
package com.meizu.flyme.activeview.elements;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;

public class TextureVideoView extends View implements ActiveAnimation {

    private Uri uri;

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
    }

    public void setAutoPlay(boolean autoPlay) {
    }

    public void setLooping(boolean looping) {
    }

    public void setStartPlayTime(int startPlayTime) {
    }

    public void setIntervalDelay(int intervalDelay) {
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
    }

    public void setOnInfoListener(MediaPlayer.OnInfoListener listener) {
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
