// Stand-in for the media SDK's encoder types.
package com.yy.mediaframework.base;

public enum VideoEncoderType {
    HARD_ENCODER_H264, HARD_ENCODER_H265
}
