/*
 * Fills the three lookup tables inherited from ComponentsFactory when initClzMap runs. Eight
 * component classes are each tied to a $$Wrapper class, three config classes are each tied to a
 * list of component classes, and three container classes are each tied to one config class. Read
 * in sequence, a container leads to its config, the config to its component classes, and each
 * component class to its wrapper.
 */
package com.duowan.mobile.entlive;

import com.duowan.mobile.basemedia.watchlive.template.generate.ComponentsFactory;
import com.yy.mobile.pluginstartlive.component.PreviewComponent;
import com.yy.mobile.pluginstartlive.component.SecondMicVideoComponent;
import com.yy.mobile.pluginstartlive.component.ShowChannelComponent;
import com.yy.mobile.pluginstartlive.component.StartLiveComponent;
import com.yy.mobile.pluginstartlive.component.cover.preview.PreviewCoverComponent;
import com.yy.mobile.pluginstartlive.component.cover.preview.PreviewTopComponent;
import com.yy.mobile.pluginstartlive.component.duration.AnchorDurationComponent;
import com.yy.mobile.pluginstartlive.lianmai.inchannel.ui.LinePreviewForAudienceComponent;
import com.yy.mobile.pluginstartlive.template.meipai.config.MPLiveEndBaseConfig;
import com.yy.mobile.pluginstartlive.template.meipai.config.MPLiveFormalBaseConfig;
import com.yy.mobile.pluginstartlive.template.meipai.config.MPLivePreviewBaseConfig;
import com.yy.mobile.pluginstartlive.template.meipai.container.MPLiveEndComponentContainer;
import com.yy.mobile.pluginstartlive.template.meipai.container.MPLiveFormalComponentContainer;
import com.yy.mobile.pluginstartlive.template.meipai.container.MPLivePreviewComponentContainer;
import com.yy.mobile.ui.basicchanneltemplate.component.IComponent;

import java.util.ArrayList;

public final class ComponentsFactoryIpml_pluginstartlive extends ComponentsFactory {

    @Override
    public final void initClzMap() {
       // The $$Wrapper classes carry no import, so they resolve in this package. Wrapper entries
       // stand apart from the config lists: PreviewComponent, ShowChannelComponent,
       // AnchorDurationComponent and LinePreviewForAudienceComponent get a wrapper but appear in
       // no list below.
       mComponentWrappers.put(PreviewComponent.class, PreviewComponent$$Wrapper.class);
       mComponentWrappers.put(ShowChannelComponent.class, ShowChannelComponent$$Wrapper.class);
       mComponentWrappers.put(SecondMicVideoComponent.class, SecondMicVideoComponent$$Wrapper.class);
       mComponentWrappers.put(StartLiveComponent.class, StartLiveComponent$$Wrapper.class);
       mComponentWrappers.put(AnchorDurationComponent.class, AnchorDurationComponent$$Wrapper.class);
       mComponentWrappers.put(PreviewCoverComponent.class, PreviewCoverComponent$$Wrapper.class);
       mComponentWrappers.put(PreviewTopComponent.class, PreviewTopComponent$$Wrapper.class);
       mComponentWrappers.put(LinePreviewForAudienceComponent.class, LinePreviewForAudienceComponent$$Wrapper.class);


        // The preview config lists three components, and the ArrayList keeps them in insertion
        // order: cover, top, then start-live.
        ArrayList<Class<? extends IComponent>> mp1Components = new ArrayList<>();
        mp1Components.add(PreviewCoverComponent.class);
        mp1Components.add(PreviewTopComponent.class);
        mp1Components.add(StartLiveComponent.class);
        mConfigToComponentMap.put(MPLivePreviewBaseConfig.class, mp1Components);


        // The formal config holds a single component, the second-mic video one, which also has a
        // wrapper entry above.
        ArrayList<Class<? extends IComponent>> mp2Components = new ArrayList<>();
        mp2Components.add(SecondMicVideoComponent.class);
        mConfigToComponentMap.put(MPLiveFormalBaseConfig.class, mp2Components);


        // The end config gets an empty list rather than no entry, so a lookup by
        // MPLiveEndBaseConfig finds a list with zero components.
        ArrayList<Class<? extends IComponent>> mp3Components = new ArrayList<>();
        mConfigToComponentMap.put(MPLiveEndBaseConfig.class, mp3Components);


        // Each container is tied to the config of the same stage (end, preview or formal), and
        // that config's component list was put above.
        mContainerToConfigMap.put(MPLiveEndComponentContainer.class, MPLiveEndBaseConfig.class);
        mContainerToConfigMap.put(MPLivePreviewComponentContainer.class, MPLivePreviewBaseConfig.class);
        mContainerToConfigMap.put(MPLiveFormalComponentContainer.class, MPLiveFormalBaseConfig.class);
    }

}
