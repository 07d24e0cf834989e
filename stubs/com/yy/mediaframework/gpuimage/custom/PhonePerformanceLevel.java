// Stand-in for the media SDK's performance levels.
package com.yy.mediaframework.gpuimage.custom;

public enum PhonePerformanceLevel {
    Level_0, Level_1, Level_2
}
