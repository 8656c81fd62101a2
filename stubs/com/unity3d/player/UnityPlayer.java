// Stand-in for the Unity engine: a message to the game is only logged under the tag "Unity".
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
    public static void UnitySendMessage(String objectName, String methodName, String message) {
        Log.i("Unity", objectName + "." + methodName + " " + message);
    }
}
