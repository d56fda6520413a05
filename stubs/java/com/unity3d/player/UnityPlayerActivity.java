// Stand-in for the Unity engine's com.unity3d.player.UnityPlayerActivity (the engine is not
// rebuilt here): an Activity that shows the Unity player view.
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

/**
 * The activity that hosts the Unity player; it makes the player view and shows it as its content.
 */
public class UnityPlayerActivity extends Activity {
    protected UnityPlayer mUnityPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
    }
}
