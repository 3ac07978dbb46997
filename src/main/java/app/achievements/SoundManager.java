/*
 * Plays short effects through a shared SoundPool and looping background music through one
 * MediaPlayer. Both are gated by the sound and music switches stored in Settings. loadSounds fills
 * a map from each effect to its pool id, and playSound loads the pool lazily when an effect is
 * missing. stopMusic releases the player so that playMusic can create a fresh one.
 */
package app.achievements;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import com.jalsario.jigsaw.puzzle.App;

import java.util.EnumMap;

public class SoundManager {

    private static SoundPool soundPool;

    public enum Sound {
        TILE_PUT(2131820554),
        TILE_CONNECT(2131820555),
        WIN_DIALOG(2131820556),
        TAP(2131820553),
        CASINO(2131820552);

        int resId;

        Sound(int resId) {
            this.resId = resId;
        }
    }

    private static EnumMap<Sound, Integer> soundIds = new EnumMap<Sound, Integer>(Sound.class);
    private static MediaPlayer musicPlayer;

    public static void loadSounds(Context context) {
        // Up to 5 effects can play at once. Calling this again creates a new pool and overwrites
        // every stored id.
        soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);

        for (Sound e : Sound.values()) {
            soundIds.put(e, soundPool.load(context, e.resId, 1));
        }
    }

    public static boolean isSoundEnabled() {
        return Settings.isSoundEnabled();
    }

    public static boolean isMusicEnabled() {
        return Settings.isMusicEnabled();
    }

    public static void playMusic() {
        if (!Settings.isMusicEnabled()) {
            return;
        }
        // Does nothing while a player exists, so repeated calls neither restart nor stack the
        // music. A failed create leaves the field null, so a later call tries again.
        if (musicPlayer == null) {
            musicPlayer = MediaPlayer.create(App.getInstance(), 2131820547);
            if (musicPlayer == null) {
                return;
            }
            musicPlayer.setLooping(true);
            musicPlayer.start();
        }
    }

    public static void playSound(Sound sound) {
        if (!Settings.isSoundEnabled()) {
            return;
        }
        Integer res = soundIds.get(sound);
        if (res == null) {
            loadSounds(App.getInstance());
            res = soundIds.get(sound);
        }
        if (res != null) {
            // Plays at 60% volume on both channels, with no loop and at normal rate.
            soundPool.play(res, 0.6f, 0.6f, 1, 0, 1f);
        }
    }

    public static void setMusicEnabled(boolean enabled) {
        Settings.setMusicEnabled(enabled);
        if (enabled) {
            playMusic();
        } else {
            stopMusic();
        }
    }

    public static void setSoundEnabled(boolean enabled) {
        Settings.setSoundEnabled(enabled);
    }

    public static void stopMusic() {
        if (musicPlayer == null) {
            return;
        }
        if (musicPlayer.isPlaying()) {
            musicPlayer.stop();
        }
        // Releasing the player and clearing the field lets playMusic create and start a new player
        // next time.
        musicPlayer.release();
        musicPlayer = null;
    }
}
