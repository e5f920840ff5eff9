// Stand-in for the maker's jcplayer JcStatus: duration and position in milliseconds.
package com.selsavan.jean.jcplayer;

/**
 * Only times are kept, while the library's JcStatus also holds the audio and play state.
 */
public class JcStatus {
    private final int duration;
    private final int currentPosition;

    JcStatus(int duration, int currentPosition) {
        this.duration = duration;
        this.currentPosition = currentPosition;
    }

    public int getDuration() {
        return duration;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }
}
