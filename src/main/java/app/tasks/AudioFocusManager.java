/*
 * Tracks a player's audio focus. The system's focus callbacks reach AudioFocusListener, which
 * posts each one to the player's handler as a PendingAction. dispatchFocus passes a change on to
 * the player's control. The state field records how focus stands, and abandonFocus gives focus
 * back and resets the state to 0.
 */
package app.tasks;

import android.media.AudioManager;
import android.os.Handler;

/**
 * Audio focus state of a player: requests focus, follows its changes (each change is handled on
 * the player's thread by {@link PendingAction} kind 0) and tells the player what to do.
 */
public final class AudioFocusManager {
    /** Told the focus change the player must follow (gain, transient loss 0, or permanent loss). */
    public interface PlayerControl {
        void onFocusChange(int focusChange);
    }

    /** The focus requested: type 1 means a duck-only loss must pause instead of ducking. */
    public static final class FocusRequest {
        public int type;
    }

    public final AudioManager audioManager;
    public final PlayerControl control;
    public final AudioFocusListener listener;
    public FocusRequest focusRequest;
    /** 0 no focus, 1 focus held, 2 lost for a while, 3 lost but ducking. */
    public int state;

    public AudioFocusManager(AudioManager audioManager, Handler handler, PlayerControl control) {
        this.audioManager = audioManager;
        this.control = control;
        // The listener is made once here, so the same object can later be passed to
        // abandonAudioFocus; the system matches the request by that listener.
        this.listener = new AudioFocusListener(handler);
    }

    public void setState(int state) {
        this.state = state;
    }

    public void dispatchFocus(int focusChange) {
        // With no control set, the change is dropped.
        if (control != null) control.onFocusChange(focusChange);
    }

    public void abandonFocus() {
        // With no focus held there is nothing to give back, so the system is not called.
        if (state == 0) return;
        audioManager.abandonAudioFocus(listener);
        setState(0);
    }

    /** Hands each focus change over to the player's thread. */
    public final class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
        private final Handler handler;

        AudioFocusListener(Handler handler) {
            this.handler = handler;
        }

        public AudioFocusManager getManager() {
            return AudioFocusManager.this;
        }

        @Override
        public void onAudioFocusChange(int focusChange) {
            // Handler posts run in arrival order, so focus changes reach the player in the order
            // the system sent them.
            handler.post(new PendingAction(focusChange, 0, this));
        }
    }
}
