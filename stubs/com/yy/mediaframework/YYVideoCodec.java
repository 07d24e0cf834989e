// Stand-in for the media SDK's codec query; a test may set what the device supports.
package com.yy.mediaframework;

public class YYVideoCodec {
    public static Support supportH265 = Support.UNSUPPORTED;

    public static Support getSupportH265() {
        return supportH265;
    }

    public enum Support {
        SUPPORTED, UNSUPPORTED
    }
}
