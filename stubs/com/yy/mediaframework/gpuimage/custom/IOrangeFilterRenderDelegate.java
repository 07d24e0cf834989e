// Stand-in for the media SDK's render delegate.
package com.yy.mediaframework.gpuimage.custom;

public interface IOrangeFilterRenderDelegate {
}
