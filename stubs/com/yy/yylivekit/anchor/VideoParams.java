// Stand-in for the live kit's video parameters.
package com.yy.yylivekit.anchor;

import com.yy.mediaframework.base.VideoEncoderType;

public class VideoParams {
    public final int width;
    public final int height;
    public final int bitrate;
    public final int framerate;
    private final VideoEncoderType encodeType;
    private final String encodeParam;

    public VideoParams(int width, int height, int bitrate, int framerate, VideoEncoderType encodeType, String encodeParam) {
        this.width = width;
        this.height = height;
        this.bitrate = bitrate;
        this.framerate = framerate;
        this.encodeType = encodeType;
        this.encodeParam = encodeParam;
    }

    public VideoEncoderType getEncodeType() {
        return encodeType;
    }

    public String getEncodeParam() {
        return encodeParam;
    }

    @Override
    public String toString() {
        return width + "x" + height + " " + bitrate + "kbps " + framerate + "fps " + encodeType + " " + encodeParam;
    }
}
