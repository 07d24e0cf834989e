/*
 * Uploads a local cover image. The file's bare name is used to request an upload token from the
 * BS2 core, and that token response is then flat-mapped through an UploadCoverFunction built from
 * the same local path, giving one Flowable of String.
 */
package com.yy.mobile.pluginstartlive.component.cover.preview.core

import com.yy.android.sniper.annotation.sneak.DartsRegister
import com.yy.mobile.pluginstartlive.startlivecore.IStartLivePreviewCore
import com.yymobile.core.ICoreManagerBase
import com.yymobile.core.upload.IBs2Core
import io.reactivex.Flowable
import java.io.File

@DartsRegister(dependent = IStartLivePreviewCore::class)
class StartLivePreviewCoreImpl : IStartLivePreviewCore {

    override fun uploadCover(localPath: String): Flowable<String> {
        val fileName = generateFileName(localPath)
        val uploadCoverFunction = UploadCoverFunction(localPath)
        return ICoreManagerBase.getCore(IBs2Core::class.java).getBs2TokenReq(fileName).flatMap(uploadCoverFunction)
    }

    /**
     * Gives the bare file name, or an empty string when nothing exists at the path, so the token
     * request is still sent in that case.
     */
    private fun generateFileName(filePath: String) = File(filePath).let { file ->
        if (file.exists()) file.name else ""
    }

}
