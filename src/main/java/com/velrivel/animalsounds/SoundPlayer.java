package com.velrivel.animalsounds;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * Plays the sound of one animal at a time from its raw resource.
 */
public class SoundPlayer {

    // In the order of MainActivity.imageFiles: entry i is the sound of animal i.
    private static final int[] SOUNDS = {R.raw.baboon, R.raw.bear, R.raw.bison, R.raw.buffalo, R.raw.camel,
            R.raw.cat, R.raw.cheetah, R.raw.chimpanzee, R.raw.cougar, R.raw.cow, R.raw.coyote, R.raw.deer,
            R.raw.dog, R.raw.donkey, R.raw.elephant, R.raw.fox, R.raw.giraff, R.raw.goat_bleat, R.raw.gorilla,
            R.raw.grizzly, R.raw.hippo, R.raw.horse, R.raw.jackal, R.raw.jaguar, R.raw.leopard, R.raw.lion,
            R.raw.monkey, R.raw.mouse, R.raw.panda, R.raw.panther, R.raw.pig, R.raw.rabbit, R.raw.sheep,
            R.raw.tiger, R.raw.wolf_howl, R.raw.zebra};

    private final Context context;
    private MediaPlayer mediaPlayer;

    public SoundPlayer(Context context) {
        this.context = context;
    }

    public int getSoundResId(int index) {
        // index must be in 0..35; any other value throws ArrayIndexOutOfBoundsException.
        return SOUNDS[index];
    }

    /**
     * Stops what is playing, then plays the sound of the animal at index; a sound that cannot be
     * played is skipped.
     */
    public void play(int index) {
        // The old player is stopped and released first, so at most one sound plays and no player
        // is left unreleased.
        stop();
        mediaPlayer = MediaPlayer.create(context, getSoundResId(index));
        // MediaPlayer.create gives null when the resource cannot be prepared; then nothing plays.
        if (mediaPlayer != null)
            mediaPlayer.start();
    }

    public void stop() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            // A released player cannot be reused. Nulling the field makes a second stop() do
            // nothing.
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
