/*
 * Fetches effect files over HTTP through RequestManager. Table zips are downloaded into a given
 * directory. Sticker zips go under <fileDir>/mpyy/stickers, and a sticker counts as ready once a
 * directory named by its id exists there. A ready sticker is reported to the caller at once and
 * set as the LOW-level effect on IStickerFilterCore. Otherwise the id joins downloadingList while
 * the request runs.
 */
package com.yy.mobile.pluginstartlive.component.cover.preview.utils

import android.text.TextUtils
import com.yy.mobile.http.ProgressListener
import com.yy.mobile.http.RequestManager
import com.yy.mobile.http.ResponseErrorListener
import com.yy.mobile.http.ResponseListener
import com.yy.mobile.http.utils.FileUtilsV2
import com.yy.mobile.pluginstartlive.component.cover.preview.core.IStickerFilterCore
import com.yy.mobile.pluginstartlive.component.cover.preview.core.LevelOfEffect
import com.yy.mobile.util.log.MLog
import com.yymobile.core.ICoreManagerBase
import java.io.File
import java.util.concurrent.CopyOnWriteArraySet

object AIFileDownloadHelper {
    /**
     * Ids of sticker downloads in progress; a CopyOnWriteArraySet allows adds, removes and lookups
     * from different threads without a lock.
     */
    private val downloadingList = CopyOnWriteArraySet<Int>()

    fun downloadAndUnzipFile(url: String?, path: String?) {
        MLog.info(
            "AIFileDownloadHelper",
            "downloadAndUnzipFile. url = $url, path = $path"
        )
        // Does nothing when either argument is null or empty; the zip always goes to a fixed name,
        // e.g. path "/a/b" gives "/a/b/table.zip".
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(path)) {

            val realFilePath = "$path${File.separator}table.zip"
            val manager = RequestManager.instance()
            manager.submitDownloadRequest(
                url!!,
                realFilePath,
                DownloadAndUnzipResponseListener(realFilePath, path),
                DownloadAndUnzipErrorListener(),
                DownloadAndUnzipProgressListener(), false, false
            )
        }
    }

    /**
     * Checks only that the unpacked directory exists, not its contents; e.g. id 12 checks
     * <fileDir>/mpyy/stickers/12.
     */
    fun isReadyDownload(id: Int): Boolean {
        val stickerPath = FileUtilsV2.getFileDir(false) + File.separator + "mpyy" + File.separator + "stickers" + File.separator + id
        val file = File(stickerPath)
        return file.exists()
    }

    fun downloadStickerFile(url: String?, id: Int, responseListener: ResponseListener<String>, responseErrorListener: ResponseErrorListener, progressListener: ProgressListener) {
        MLog.info(
            "AIFileDownloadHelper",
            "-- downloadStickerFile url = $url, id = $id"
        )
        // A null url returns silently, with no listener called.
        if (url == null) return

        val rootDir =
            FileUtilsV2.getFileDir(false) + File.separator + "mpyy" + File.separator
        val stickerDirPath = rootDir + "stickers" + File.separator
        // mkdir creates one level at a time, so mpyy is made before stickers.
        var file = File(rootDir)
        if (!file.exists()) {
            file.mkdir()
        }
        file = File(file.absolutePath + File.separator + "stickers")
        if (!file.exists()) {
            file.mkdir()
        }
        // The zip takes the url's last path segment, e.g. ".../x/s.zip" gives
        // ".../stickers/s.zip"; a url without "/" uses the whole string.
        val filePath = file.absolutePath + File.separator + url.substring(url.lastIndexOf("/") + 1, url.length)
        val zipFile = File(filePath)
        // Any zip left at that path is deleted before either branch runs.
        if (zipFile.exists()) {
            zipFile.delete()
        }
        // When the sticker is already unpacked, the listener gets the id as a string
        // synchronously, any LOW-level effect is removed, and the unpacked directory becomes the
        // LOW-level effect; no request is sent.
        if (isReadyDownload(id)) {
            val unZipPath = stickerDirPath + id
            responseListener.onResponse(id.toString())
            ICoreManagerBase.getCore(IStickerFilterCore::class.java).cleanEffect(LevelOfEffect.LOW)
            ICoreManagerBase.getCore(IStickerFilterCore::class.java).setEffectByLevel(unZipPath, LevelOfEffect.LOW)
            removeDownloadingItem(id)
        } else {
            // The id is marked before the request is submitted, so isDownloading reports it as
            // soon as this call returns.
            addDownloadingItem(id)

            val manager = RequestManager.instance()
            manager.submitDownloadRequest(
                url,
                filePath,
                StickerDownloadResponseListener(filePath, stickerDirPath, id, responseListener),
                StickerDownloadErrorListener(id, responseErrorListener),
                StickerDownloadProgressListener(id, progressListener), false, true
            )
        }
    }

    fun removeDownloadingItem(id: Int) {
        MLog.info("AIFileDownloadHelper", "removeDownloadingItem: remove id -> $id")
        downloadingList.remove(id)
    }

    fun addDownloadingItem(id: Int) {
        MLog.info("AIFileDownloadHelper", "addDownloadingItem: add id -> $id")
        downloadingList.add(id)
    }

    fun isDownloading(id: Int): Boolean {
        return downloadingList.contains(id)
    }
}
