// Stand-in for the cocos2d-x engine's activity: the engine is not part of this project and is not rebuilt.
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {

    // There is no GL thread here: the task runs on the UI thread.
    public void runOnGLThread(Runnable runnable) {
        // cocos2d-x itself queues the task on its GL renderer thread.
        runOnUiThread(runnable);
    }
}
