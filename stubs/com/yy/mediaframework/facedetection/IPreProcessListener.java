// Stand-in for the media SDK's pre-process events.
package com.yy.mediaframework.facedetection;

public interface IPreProcessListener {
    void onPreProcessStatus(int status);

    void animationCallbackBlock(String name, int type, int status);
}
