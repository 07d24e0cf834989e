// Stand-in for the media SDK's video filter (a renderer): it records what it is told and lets a
// test raise its pre-process events.
package com.yy.mediaframework;

import com.yy.mediaframework.facedetection.IPreProcessListener;
import com.yy.mediaframework.gpuimage.custom.IOrangeFilterRenderDelegate;

import java.util.ArrayList;
import java.util.List;

public class VideoFilter {
    public String stickerDirPath;
    public String giftEffectPath;
    public String effectTablePath;
    public int beauty;
    public int thinFace;
    public int bigEyes;
    public boolean limitFaceNum;
    public IPreProcessListener preProcessListener;
    public final List<IOrangeFilterRenderDelegate> renderDelegates = new ArrayList<>();

    public void setStickerDirPath(String path) {
        stickerDirPath = path;
    }

    public void setGiftEffect(String path) {
        giftEffectPath = path;
    }

    /** The effect table folder to apply, or null for none. */
    public void setEffectTable(String path) {
        effectTablePath = path;
    }

    public void setBeautyIntensity(int value) {
        beauty = value;
    }

    public void setThinFaceIntensity(int value) {
        thinFace = value;
    }

    public void setBigEyesIntensity(int value) {
        bigEyes = value;
    }

    public void setPreProcessListener(IPreProcessListener listener) {
        preProcessListener = listener;
    }

    public void addOrangeFilterRenderDelegate(IOrangeFilterRenderDelegate delegate) {
        renderDelegates.add(delegate);
    }

    public void removeOrangeFilterRenderDelegate(IOrangeFilterRenderDelegate delegate) {
        renderDelegates.remove(delegate);
    }

    public void needLimitFaceNum(boolean limit) {
        limitFaceNum = limit;
    }

    public void raisePreProcessStatus(int status) {
        if (preProcessListener != null) {
            preProcessListener.onPreProcessStatus(status);
        }
    }
}
