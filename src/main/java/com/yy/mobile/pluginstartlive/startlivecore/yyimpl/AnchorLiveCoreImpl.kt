/*
 * Ends a live by tearing down the cores in a fixed order and then finishing the auth session.
 */
package com.yy.mobile.pluginstartlive.startlivecore.yyimpl

import com.yy.mobile.pluginstartlive.component.cover.preview.core.IStickerFilterCore
import com.yy.mobile.pluginstartlive.lianmai.core.ILianmaiCore
import com.yy.mobile.pluginstartlive.startlivecore.IAnchorLiveCore
import com.yy.mobile.pluginstartlive.startlivecore.IChannelCore
import com.yy.mobile.pluginstartlive.startlivecore.auth.IAuthCore
import com.yy.mobile.pluginstartlive.startlivecore.livekit.ILiveKitPublishCore
import com.yymobile.core.ICoreManagerBase
import io.reactivex.Completable

class AnchorLiveCoreImpl : IAnchorLiveCore {

    override fun endLive(): Completable {
        // These four calls run when endLive is called, not when the result is subscribed;
        // publishing stops before link-mic and the channel are released.
        ICoreManagerBase.getCore(ILiveKitPublishCore::class.java).stopPublish()
        ICoreManagerBase.getCore(ILianmaiCore::class.java).release()
        ICoreManagerBase.getCore(IStickerFilterCore::class.java).cleanAll()
        ICoreManagerBase.getCore(IChannelCore::class.java).leaveChannel()
        // Only this step waits for subscription. ignoreElement drops the StopAuthRsp, so a false
        // success still completes and only an error fails.
        return ICoreManagerBase.getCore(IAuthCore::class.java).onLeaveChannel().ignoreElement()
    }
}
