/*
 * Bundles playback settings for one track: title, artist, cover and lyrics urls, auto-play,
 * shuffle, enabled and looping flags, and start and end positions. The no-argument constructor
 * leaves strings null, flags false and positions 0.0.
 */
package com.meizu.customizecenter.model.ringtone;

public class PlayerConfig {

    private String title;
    private String artist;
    private String coverUrl;
    private String lyricsUrl;
    private boolean autoPlay;
    private boolean shuffle;
    private boolean enabled;
    private boolean looping;
    /**
     * Positions are doubles with no range check, and nothing here enforces that start lies before
     * end.
     */
    private double startPosition;
    private double endPosition;

    public PlayerConfig() {
    }

    /**
     * Parameters do not follow the field order: autoPlay and shuffle come before coverUrl and
     * lyricsUrl, and enabled and looping come last, so callers must match this order exactly.
     */
    public PlayerConfig(String title, String artist, boolean autoPlay,
                        boolean shuffle, String coverUrl, String lyricsUrl,
                        double startPosition, double endPosition, boolean enabled,
                        boolean looping) {
        this.title = title;
        this.artist = artist;
        this.autoPlay = autoPlay;
        this.shuffle = shuffle;
        this.coverUrl = coverUrl;
        this.lyricsUrl = lyricsUrl;
        this.startPosition = startPosition;
        this.endPosition = endPosition;
        this.enabled = enabled;
        this.looping = looping;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getArtist() {
        return artist;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isLooping() {
        return looping;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public double getStartPosition() {
        return startPosition;
    }

    public double getEndPosition() {
        return endPosition;
    }

}
