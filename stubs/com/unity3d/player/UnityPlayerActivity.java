// Stand-in for the Unity engine's activity: empty, so that a Unity build is found.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
