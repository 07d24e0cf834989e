// Stand-in for the live kit's publisher (the streaming device): it records what it publishes,
// answers the link-mic encode query with the config a test sets (empty by default), may be told to
// refuse the next publish, and lets a test raise its events.
package com.yy.yylivekit.anchor;

public class Publisher {
    private static final Publisher sInstance = new Publisher();
    public String linkMicEncodeConfig = "";
    public boolean refusePublish;
    public VideoParams publishing;
    private EventHandler handler;

    public static Publisher getInstance() {
        return sInstance;
    }

    public void asyncQueryLinkMicEncodeConfig(VideoParams params, boolean forceUpdate, QueryLinkMicEncode callback) {
        callback.onQueryResult(linkMicEncodeConfig);
    }

    /** Starts publishing with the params; false when the device refuses. */
    public boolean startPublish(VideoParams params, EventHandler eventHandler) {
        if (refusePublish || params == null) {
            return false;
        }
        publishing = params;
        handler = eventHandler;
        return true;
    }

    public void stopPublish() {
        publishing = null;
        handler = null;
    }

    public void raiseUploadInfo(int packetLossRate, int rtt) {
        if (handler != null) {
            handler.onVideoUploadInfo(packetLossRate, rtt);
        }
    }

    public void raiseSwitchQuality(VideoParams params) {
        if (handler != null) {
            handler.onSwitchQuality(params);
        }
    }

    public interface QueryLinkMicEncode {
        void onQueryResult(String result);
    }

    public interface EventHandler {
        void onVideoUploadInfo(int packetLossRate, int rtt);

        void onSwitchQuality(VideoParams params);
    }
}
