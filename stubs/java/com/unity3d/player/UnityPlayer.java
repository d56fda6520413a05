// Stand-in for the Unity engine's com.unity3d.player.UnityPlayer (the engine is not rebuilt here):
// the player view, and the channel through which native code sends messages to the game's scripts.
package com.unity3d.player;

import android.content.Context;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The Unity player view. Messages sent to the game are printed and kept in sentMessages, where
 * tests and the Unity host example read (and clear) them.
 */
public class UnityPlayer extends FrameLayout {
    /** Every message sent to the game, as {object, method, param}, oldest first. */
    public static final List<String[]> sentMessages = Collections.synchronizedList(new ArrayList<>());

    public UnityPlayer(Context context) {
        super(context);
    }

    /**
     * Sends a message to the method of a game object in the game's scripts.
     */
    public static void UnitySendMessage(String obj, String method, String param) {
        // Unity delivers this to the game object; this stub only records it.
        System.out.println("[Unity] <- " + method + "(" + param + ")");
        sentMessages.add(new String[]{obj, method, param});
    }
}
