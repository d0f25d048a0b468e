// Stand-in for Unity's UnityPlayerActivity (Unity's classes.jar is on no registry): the Activity the
// game engine would run in; here a plain Activity, so the game bridge can run.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
