// Stand-in for the host app that loads this plug-in: it loads the plug-in's two generated
// registries by name, registers the host's own cores, and keeps the host settings that the
// plug-in asks about (teen mode) and the host pages that the plug-in opens.
package com.yy.mobile.host;

import android.app.Application;
import android.content.Context;

import com.duowan.mobile.basemedia.watchlive.template.generate.ComponentsFactory;
import com.yy.mobile.pluginstartlive.startlivecore.agreement.IAgreementCore;
import com.yy.mobile.ui.dialog.IUnionDialogCore;
import com.yy.mobile.ui.dialog.UnionDialogCoreImpl;
import com.yymobile.core.ICoreManagerBase;
import com.yymobile.core.agreement.AgreementCoreImpl;
import com.yymobile.core.ent.EntCoreImpl;
import com.yymobile.core.ent.IEntCore;
import com.yymobile.core.upload.Bs2CoreImpl;
import com.yymobile.core.upload.IBs2Core;
import com.yymobile.core.utils.ConnectivityCoreImpl;
import com.yymobile.core.utils.IConnectivityCore;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class HostApplication extends Application {
    public static final String PAGE_YY_AUTH = "yy_auth";
    public static final String PAGE_REAL_NAME = "real_name";
    public static final String PAGE_CUSTOMER_SERVICE = "customer_service";

    private static HostApplication sInstance;
    /** The host's teen mode, in which no live may start. */
    public static boolean teenMode;
    /** The host page the plug-in opened last, or null. */
    public static String lastOpenedPage;
    /** The statistics events reported to the host, oldest first. */
    public static final List<String> reportedEvents = new CopyOnWriteArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        try {
            ICoreManagerBase.loadDartsFactory("com.yy.android.sniper.apt.darts.pluginstartlive$$$DartsFactory$$$proxy");
            ComponentsFactory.load("com.duowan.mobile.entlive.ComponentsFactoryIpml_pluginstartlive");
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("plug-in pluginstartlive cannot be loaded", e);
        }
        ICoreManagerBase.registerCore(IUnionDialogCore.class, new UnionDialogCoreImpl());
        ICoreManagerBase.registerCore(IEntCore.class, new EntCoreImpl());
        ICoreManagerBase.registerCore(IBs2Core.class, new Bs2CoreImpl(this));
        ICoreManagerBase.registerCore(IConnectivityCore.class, new ConnectivityCoreImpl());
        ICoreManagerBase.registerCore(IAgreementCore.class, new AgreementCoreImpl());
    }

    public static Context getContext() {
        return sInstance;
    }

    public static void report(String event) {
        reportedEvents.add(event);
    }

    /** Opens one of the host's pages. */
    public static void openPage(Context context, String page) {
        lastOpenedPage = page;
    }
}
