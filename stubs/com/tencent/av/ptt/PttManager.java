// Stand-in for the Tencent AV/GME SDK's PttManager (push-to-talk voice messages; not on any registry).
// No voice file plays without the SDK's native engine, so stopping playback has nothing to stop.
package com.tencent.av.ptt;

public class PttManager {

    private static PttManager instance;

    public static synchronized PttManager getInstance() {
        if (instance == null) {
            instance = new PttManager();
        }
        return instance;
    }

    public void stopPlayFile() {
    }
}
