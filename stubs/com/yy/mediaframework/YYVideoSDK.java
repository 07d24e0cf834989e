// Stand-in for the media SDK: records the performance level and the camera it is told to use.
package com.yy.mediaframework;

import com.yy.mediaframework.gpuimage.custom.PhonePerformanceLevel;

public class YYVideoSDK {
    private static final YYVideoSDK sInstance = new YYVideoSDK();
    private PhonePerformanceLevel phonePerformanceLevel;
    private boolean frontCamera = true;

    public static YYVideoSDK getInstance() {
        return sInstance;
    }

    public PhonePerformanceLevel getPhonePerformanceLevel() {
        return phonePerformanceLevel;
    }

    public void setPhonePerformanceLevel(PhonePerformanceLevel level) {
        phonePerformanceLevel = level;
    }

    public void switchCamera() {
        frontCamera = !frontCamera;
    }

    public boolean isFrontCamera() {
        return frontCamera;
    }
}
