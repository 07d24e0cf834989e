/*
 * Binds twelve service interfaces to one implementation each through Darts entries, which callers
 * look up by interface class via getDartsMap. The constructor calls init, which fills a fresh
 * HashMap, and every entry holds an anonymous callback that returns the matching static getter's
 * result. Each getter reads a field of a private holder class. As a result, each implementation is
 * built once per class loader, on first request, and shared by every factory instance.
 */
package com.yy.android.sniper.apt.darts;

import com.yy.android.sniper.api.darts.Darts;
import com.yy.android.sniper.api.darts.DartsFactory;
import com.yy.mobile.pluginstartlive.component.ILianmaiView;
import com.yy.mobile.pluginstartlive.component.PhoneLianmaiView;
import com.yy.mobile.pluginstartlive.component.cover.preview.core.IMobileLiveFilterCore;
import com.yy.mobile.pluginstartlive.component.cover.preview.core.IStickerFilterCore;
import com.yy.mobile.pluginstartlive.component.cover.preview.core.MobileLiveFilterCoreImpl;
import com.yy.mobile.pluginstartlive.component.cover.preview.core.StartLivePreviewCoreImpl;
import com.yy.mobile.pluginstartlive.component.cover.preview.core.StickerFilterCoreImpl;
import com.yy.mobile.pluginstartlive.component.cover.preview.core.VideoFilterCoreImpl;
import com.yy.mobile.pluginstartlive.lianmai.core.ILianmaiCore;
import com.yy.mobile.pluginstartlive.lianmai.core.LianMaiCoreImpl;
import com.yy.mobile.pluginstartlive.media.liveparam.INormalLiveParamsManager;
import com.yy.mobile.pluginstartlive.media.liveparam.PhoneNormalLiveParamsManager;
import com.yy.mobile.pluginstartlive.media.videodecoration.IVideoDecoration;
import com.yy.mobile.pluginstartlive.media.videodecoration.VideoDecorationImpl;
import com.yy.mobile.pluginstartlive.startlivecore.IAnchorLiveCore;
import com.yy.mobile.pluginstartlive.startlivecore.IChannelCore;
import com.yy.mobile.pluginstartlive.startlivecore.IStartLivePreviewCore;
import com.yy.mobile.pluginstartlive.startlivecore.IVideoFilterCore;
import com.yy.mobile.pluginstartlive.startlivecore.auth.IAuthCore;
import com.yy.mobile.pluginstartlive.startlivecore.auth.impl.MPAuthCoreImpl;
import com.yy.mobile.pluginstartlive.startlivecore.livekit.ILiveKitPublishCore;
import com.yy.mobile.pluginstartlive.startlivecore.livekit.impl.LiveKitPublishImpl;
import com.yy.mobile.pluginstartlive.startlivecore.yyimpl.AnchorLiveCoreImpl;
import com.yy.mobile.pluginstartlive.startlivecore.yyimpl.YYChannelCoreImpl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class pluginstartlive$$$DartsFactory$$$proxy implements DartsFactory {

    private List<Darts> mDartsList;

    /**
     * Keyed by interface class, this map is built only in init. getDartsMap hands out the same
     * HashMap, not a copy, so changes made through that reference are seen by later callers.
     */
    private Map<Class, Darts> mDartsMap;

    /**
     * Running init here means the map is complete before any caller can reach getDartsMap.
     */
    public pluginstartlive$$$DartsFactory$$$proxy() {
        init();
    }

    private void init() {
        // Each factory instance gets a new map, but the implementations behind its entries are
        // static, so two factories hand out the same objects.
        mDartsMap = new HashMap<>(); 
        // No implementation is created here, because the callback defers to the static getter.
        // LianMaiCoreImpl is constructed only when getImplInstance is first called, for example
        // through the ILianmaiCore entry, and that call and every later one return the same
        // object.
        Darts mTarget_0 = new Darts(true, new Darts.InnerClass() {
            public Object getImplInstance() {
                return pluginstartlive$$$DartsFactory$$$proxy.getLianMaiCoreImplInstance();
            }
        });
        // HashMap.put replaces an existing value, so giving a second entry the same interface key
        // would silently drop the earlier binding.
        mDartsMap.put(ILianmaiCore.class, mTarget_0); 
        Darts mTarget_1 = new Darts(true, new Darts.InnerClass() {
            public Object getImplInstance() {
                return pluginstartlive$$$DartsFactory$$$proxy.getPhoneNormalLiveParamsManagerInstance();
            }
        });
        // Entries are added in the same order as the getters below, but HashMap iteration order
        // does not follow insertion order.
        mDartsMap.put(INormalLiveParamsManager.class, mTarget_1); 
        Darts mTarget_2 = new Darts(true, new Darts.InnerClass() {
            public Object getImplInstance() {
                return pluginstartlive$$$DartsFactory$$$proxy.getVideoDecorationImplInstance();
            }
        });
        mDartsMap.put(IVideoDecoration.class, mTarget_2); 
        Darts mTarget_3 = new Darts(true, new Darts.InnerClass() {
            public Object getImplInstance() {
                return pluginstartlive$$$DartsFactory$$$proxy.getPhoneLianmaiViewInstance();
            }
        });
        // This view type is bound the same way as the cores, so PhoneLianmaiView is likewise one
        // shared instance.
        mDartsMap.put(ILianmaiView.class, mTarget_3); 
        Darts mTarget_4 = new Darts(true, new Darts.InnerClass() {
            public Object getImplInstance() {
                return pluginstartlive$$$DartsFactory$$$proxy.getVideoFilterCoreImplInstance();
            }
        });
        // The interface and its implementation sit in different packages, and only this entry
        // links IVideoFilterCore to VideoFilterCoreImpl.
        mDartsMap.put(IVideoFilterCore.class, mTarget_4); 
        Darts mTarget_5 = new Darts(true, new Darts.InnerClass() {
            public Object getImplInstance() {
                return pluginstartlive$$$DartsFactory$$$proxy.getStickerFilterCoreImplInstance();
            }
        });
        mDartsMap.put(IStickerFilterCore.class, mTarget_5); 
        Darts mTarget_6 = new Darts(true, new Darts.InnerClass() {
            public Object getImplInstance() {
                return pluginstartlive$$$DartsFactory$$$proxy.getStartLivePreviewCoreImplInstance();
            }
        });
        mDartsMap.put(IStartLivePreviewCore.class, mTarget_6); 
        Darts mTarget_7 = new Darts(true, new Darts.InnerClass() {
            public Object getImplInstance() {
                return pluginstartlive$$$DartsFactory$$$proxy.getMobileLiveFilterCoreImplInstance();
            }
        });
        mDartsMap.put(IMobileLiveFilterCore.class, mTarget_7); 
        Darts mTarget_8 = new Darts(true, new Darts.InnerClass() {
            public Object getImplInstance() {
                return pluginstartlive$$$DartsFactory$$$proxy.getLiveKitPublishImplInstance();
            }
        });
        mDartsMap.put(ILiveKitPublishCore.class, mTarget_8); 
        Darts mTarget_9 = new Darts(true, new Darts.InnerClass() {
            public Object getImplInstance() {
                return pluginstartlive$$$DartsFactory$$$proxy.getMPAuthCoreImplInstance();
            }
        });
        mDartsMap.put(IAuthCore.class, mTarget_9); 
        Darts mTarget_10 = new Darts(true, new Darts.InnerClass() {
            public Object getImplInstance() {
                return pluginstartlive$$$DartsFactory$$$proxy.getYYChannelCoreImplInstance();
            }
        });
        mDartsMap.put(IChannelCore.class, mTarget_10); 
        Darts mTarget_11 = new Darts(true, new Darts.InnerClass() {
            public Object getImplInstance() {
                return pluginstartlive$$$DartsFactory$$$proxy.getAnchorLiveCoreImplInstance();
            }
        });
        // With this put all twelve bindings are in place, and getDartsMap exposes exactly these
        // keys unless a caller changes the map.
        mDartsMap.put(IAnchorLiveCore.class, mTarget_11); 
    }

    /**
     * Returns a new, empty HashMap on every call; it does not touch mDartsMap and needs no
     * instance.
     */
    public static Map<Class, Darts> getStaticDartsMap() {
        Map<Class, Darts> mDartsMap = new HashMap<Class, Darts>(); 
        return mDartsMap;
    }

    public Map<Class, Darts> getDartsMap() {
        return mDartsMap;
    }

    /**
     * This literal matches the class's simple name, and renaming the class does not update it.
     */
    public String getDartsFactoryName() {
        return "pluginstartlive$$$DartsFactory$$$proxy";
    }

    /**
     * Reading the holder's field triggers that holder's class initialization on the first call.
     * The JVM runs class initialization once, so concurrent first calls still see a single
     * LianMaiCoreImpl. The other eleven getters follow the same pattern.
     */
    public static LianMaiCoreImpl getLianMaiCoreImplInstance() {
        return LianMaiCoreImplDartsInnerInstance.instance;
    }

    public static PhoneNormalLiveParamsManager getPhoneNormalLiveParamsManagerInstance() {
        return PhoneNormalLiveParamsManagerDartsInnerInstance.instance;
    }

    public static VideoDecorationImpl getVideoDecorationImplInstance() {
        return VideoDecorationImplDartsInnerInstance.instance;
    }

    public static PhoneLianmaiView getPhoneLianmaiViewInstance() {
        return PhoneLianmaiViewDartsInnerInstance.instance;
    }

    public static VideoFilterCoreImpl getVideoFilterCoreImplInstance() {
        return VideoFilterCoreImplDartsInnerInstance.instance;
    }

    public static StickerFilterCoreImpl getStickerFilterCoreImplInstance() {
        return StickerFilterCoreImplDartsInnerInstance.instance;
    }

    public static StartLivePreviewCoreImpl getStartLivePreviewCoreImplInstance() {
        return StartLivePreviewCoreImplDartsInnerInstance.instance;
    }

    public static MobileLiveFilterCoreImpl getMobileLiveFilterCoreImplInstance() {
        return MobileLiveFilterCoreImplDartsInnerInstance.instance;
    }

    public static LiveKitPublishImpl getLiveKitPublishImplInstance() {
        return LiveKitPublishImplDartsInnerInstance.instance;
    }

    public static MPAuthCoreImpl getMPAuthCoreImplInstance() {
        return MPAuthCoreImplDartsInnerInstance.instance;
    }

    public static YYChannelCoreImpl getYYChannelCoreImplInstance() {
        return YYChannelCoreImplDartsInnerInstance.instance;
    }

    public static AnchorLiveCoreImpl getAnchorLiveCoreImplInstance() {
        return AnchorLiveCoreImplDartsInnerInstance.instance;
    }

    /**
     * Holder idiom: this nested class loads, and constructs its instance, only when its field is
     * first read, not when the outer factory loads. If the constructor throws, initialization
     * fails with ExceptionInInitializerError and later reads of the field get
     * NoClassDefFoundError.
     */
    private static class LianMaiCoreImplDartsInnerInstance {
        public static final LianMaiCoreImpl instance = new LianMaiCoreImpl();
    }

    private static class PhoneNormalLiveParamsManagerDartsInnerInstance {
        public static final PhoneNormalLiveParamsManager instance = new PhoneNormalLiveParamsManager();
    }

    private static class VideoDecorationImplDartsInnerInstance {
        public static final VideoDecorationImpl instance = new VideoDecorationImpl();
    }

    /**
     * Like every holder here, this one constructs its instance with no arguments, so
     * PhoneLianmaiView gets no context or parameters from this factory.
     */
    private static class PhoneLianmaiViewDartsInnerInstance {
        public static final PhoneLianmaiView instance = new PhoneLianmaiView();
    }

    private static class VideoFilterCoreImplDartsInnerInstance {
        public static final VideoFilterCoreImpl instance = new VideoFilterCoreImpl();
    }

    private static class StickerFilterCoreImplDartsInnerInstance {
        public static final StickerFilterCoreImpl instance = new StickerFilterCoreImpl();
    }

    private static class StartLivePreviewCoreImplDartsInnerInstance {
        public static final StartLivePreviewCoreImpl instance = new StartLivePreviewCoreImpl();
    }

    private static class MobileLiveFilterCoreImplDartsInnerInstance {
        public static final MobileLiveFilterCoreImpl instance = new MobileLiveFilterCoreImpl();
    }

    private static class LiveKitPublishImplDartsInnerInstance {
        public static final LiveKitPublishImpl instance = new LiveKitPublishImpl();
    }

    private static class MPAuthCoreImplDartsInnerInstance {
        public static final MPAuthCoreImpl instance = new MPAuthCoreImpl();
    }

    private static class YYChannelCoreImplDartsInnerInstance {
        public static final YYChannelCoreImpl instance = new YYChannelCoreImpl();
    }

    private static class AnchorLiveCoreImplDartsInnerInstance {
        /**
         * This is the last of the twelve holders, and each interface bound in init has exactly one
         * holder and one getter.
         */
        public static final AnchorLiveCoreImpl instance = new AnchorLiveCoreImpl();
    }
}
