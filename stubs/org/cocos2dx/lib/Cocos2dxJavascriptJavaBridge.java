// Stand-in for the Cocos2d-x engine's JS bridge: there is no JS VM here, so the script the
// engine would evaluate in the game is logged, and a run shows what the game receives.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {
    public static void evalString(String script) {
        Log.d("Cocos2dxJavascriptJavaBridge", script);
    }
}
