package bbs.framework.helper;

import bbs.framework.models.BBSGame;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * Sound registry. playSound only records a request time; playSounds starts a sound only if it runs
 * within 400 ms of that request. playTime 0 means idle and a negative value means a stop was
 * requested.
 */
public class BBSSound {

    // All sounds indexed by their name
    public static Hashtable sounds=new Hashtable();

    // List only used to play/stop sounds in original order
    public static Vector sList=new Vector();

    public Player player;

    public long playTime=0;

    public boolean isMusic=false;

    /**
     * Loads a sound or music item in memory and creates an index of it.
     * @param game Game instance
     * @param snd Name of the sound, without extension (.mid or .wav is appended)
     * @param isMusic Set to TRUE for a music sound (will be played endlessly)
     */
    public static void loadSound(BBSGame game, String snd, boolean isMusic) {
        // Loading a name twice creates no second player; it only rewinds the existing one.
        if (!sounds.containsKey(snd)) {
            BBSSound sTemp=new BBSSound();
            sTemp.isMusic=isMusic;
            try {
                if (isMusic) {
                    sTemp.player=Manager.createPlayer(game.instance.getClass().getResourceAsStream("/res/sounds/"+snd+".mid"), "audio/midi");
                    // A loop count of -1 repeats the MIDI until it is stopped.
                    sTemp.player.setLoopCount(-1);
                } else sTemp.player=Manager.createPlayer(game.instance.getClass().getResourceAsStream("/res/sounds/"+snd+".wav"), "audio/x-wav");
                sTemp.player.prefetch();
                VolumeControl vc=(VolumeControl)sTemp.player.getControl("VolumeControl");
                vc.setLevel(80);
            } catch (Exception ex) {
            };
            // If createPlayer threw, player is still null and the name is not registered, so later
            // play or stop calls on it do nothing.
            if (sTemp.player!=null) {
                sounds.put(snd, sTemp);
                sList.addElement(snd);
            };
        } else try {
            ((BBSSound)sounds.get(snd)).player.setMediaTime(0); // If already loaded, rewind
        } catch (Exception e) {
        };
    }

    /**
     * Plays a sound item.
     * @param game Game instance
     * @param snd Name (already defined) of the sound
     */
    public static void playSound(BBSGame game, String snd) {
        // An unknown name gives a null lookup; the resulting exception is swallowed.
        try {
            ((BBSSound)sounds.get(snd)).playTime=game.currentTimeMillis;
        } catch (Exception ex) {
            // Do nothing
        };
    }

    /**
     * Stops a sound item.
     * @param game Game instance
     * @param snd Name (already defined) of the sound
     */
    public static void stopSound(BBSGame game, String snd) {
        try {
            ((BBSSound)sounds.get(snd)).playTime=-1;
        } catch (Exception ex) {
            // Do nothing
        };
    }

    /**
     * Goes through all loaded sound items and see if they need starting, stopping or nothing.
     * @param game Game instance
     */
    public static void playSounds(BBSGame game) {
        BBSSound sTemp;
        for (int cnt=0; cnt<sList.size(); cnt++) {
            try {
                sTemp=(BBSSound)sounds.get(sList.elementAt(cnt));
                // A pending stop request.
                if (sTemp.playTime<0) {
                    if (sTemp.player.getState()==Player.STARTED) sTemp.player.stop();
                } else if (game.currentTimeMillis-sTemp.playTime<400) {
                    // Starts only when music or sound effects are enabled. For WAV the loop below
                    // blocks this pass, so later entries in sList wait until it ends.
                    if ((game.music||game.soundfx)&&sTemp.player.getState()!=Player.STARTED) {
                        sTemp.player.start();
                    // For WAV sounds, wait until playback has finished before going on
                        while ((!sTemp.isMusic)&&(sTemp.player.getState()==Player.STARTED)) Thread.yield();
                    };
                };
                // Reset after every pass so each request triggers at most once.
                sTemp.playTime=0;
            } catch (Exception ex) {
                // Do nothing
            };
        }
    }

    /**
     * Stops all sound items that are still playing although a stop was requested.
     */
    public static void stopSounds(BBSGame game) {
        BBSSound sTemp;
        for (int cnt=0; cnt<sList.size(); cnt++) {
            try {
                sTemp=(BBSSound)sounds.get(sList.elementAt(cnt));
                // Only sounds with a pending stop that are still running.
                if ((sTemp.playTime<0)&&(sTemp.player.getState()==Player.STARTED)) {
                    sTemp.playTime=0;
                    sTemp.player.stop();
                    while (sTemp.player.getState()==Player.STARTED) Thread.yield();
                };
            } catch (Exception ex) {
            };
        }
    }

    /**
     * Empties all the sound resources.
     */
    public static void removeSounds(BBSGame game) {
        BBSSound sTemp;
        Player p;
        for (int cnt=0; cnt<sList.size(); cnt++) {
            sTemp=(BBSSound)sounds.get(sList.elementAt(cnt));
            try {
                p=sTemp.player;
                // If any of these calls throws, the rest of this player's release is skipped, but
                // the loop still clears the other entries.
                p.stop();
                p.close();
                p.deallocate();
                p=null;
            } catch (Exception ex) {};
            sTemp.player=null;
        };
        // Both structures are emptied together so sList never names a missing sound.
        sounds.clear();
        sList.removeAllElements();
    }

}
