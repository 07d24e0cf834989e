/*
 * Filter settings that each take the filter they act on; the shown implementation keeps the last
 * beauty, thin-face and big-eyes values so init can apply them again.
 */
package com.yy.mobile.pluginstartlive.component.cover.preview.core;

import com.yy.mediaframework.VideoFilter;

/** Beauty, face and effect-table settings of the camera's video filter. */
public interface IMobileLiveFilterCore {
    /** The phone's beautify level: 0 or below, 1, 2, or 3 (no beauty). */
    int getBeautifyLevel();

    void init(VideoFilter filter);

    void applyNoEffectTable(VideoFilter filter);

    void applyEffectTable(VideoFilter filter, int index);

    void setBeautyParam(VideoFilter filter, int value);

    void setThinFaceParam(VideoFilter filter, int value);

    void setBigEyesParam(VideoFilter filter, int value);
}
