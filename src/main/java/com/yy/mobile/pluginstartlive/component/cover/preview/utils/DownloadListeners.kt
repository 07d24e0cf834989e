/*
 * Download callbacks that log, unpack and pass on results. Effect tables unpack into a given
 * folder. Stickers unpack into the folder for their id and are shown as the LOW sticker. On
 * success or failure alike, a sticker's id is removed from the set that AIFileDownloadHelper keeps
 * of downloads in progress.
 */
package com.yy.mobile.pluginstartlive.component.cover.preview.utils

import com.yy.mobile.http.ProgressListener
import com.yy.mobile.http.ResponseErrorListener
import com.yy.mobile.http.ResponseListener
import com.yy.mobile.pluginstartlive.component.cover.preview.core.IStickerFilterCore
import com.yy.mobile.pluginstartlive.component.cover.preview.core.LevelOfEffect
import com.yy.mobile.util.log.MLog
import com.yymobile.core.ICoreManagerBase
import java.io.File
import java.util.zip.ZipInputStream

private const val TAG = "AIFileDownloadHelper"

/** Unpacks the archive at zipFilePath into dir, and deletes the archive. */
private fun unzip(zipFilePath: String, dir: String) {
    // Entries are read until nextEntry returns null, and each one is written under dir with its
    // own relative name, with folders made as needed.
    ZipInputStream(File(zipFilePath).inputStream()).use { zip ->
        generateSequence { zip.nextEntry }.forEach { entry ->
            val target = File(dir, entry.name)
            if (entry.isDirectory) {
                target.mkdirs()
            } else {
                target.parentFile?.mkdirs()
                target.outputStream().use { zip.copyTo(it) }
            }
        }
    }
    // Reached only when every entry was written; an exception leaves the archive in place.
    File(zipFilePath).delete()
}

/** Unpacks a downloaded effect table into its folder. */
class DownloadAndUnzipResponseListener(private val zipFilePath: String, private val unzipDir: String?) : ResponseListener<String> {
    override fun onResponse(response: String) {
        MLog.info(TAG, "downloadAndUnzipFile done: $response")
        // With no folder given, nothing is unpacked and the archive stays.
        unzipDir?.let { unzip(zipFilePath, it) }
    }
}

class DownloadAndUnzipErrorListener : ResponseErrorListener {
    override fun onErrorResponse(error: Exception) {
        MLog.error(TAG, "downloadAndUnzipFile failed", error)
    }
}

class DownloadAndUnzipProgressListener : ProgressListener {
    override fun onProgress(loaded: Long, total: Long) {
        MLog.debug(TAG, "downloadAndUnzipFile progress $loaded/$total")
    }
}

/**
 * Unpacks a downloaded sticker into stickers/<id>, tells the caller, shows it as the LOW sticker as
 * the ready path does, and ends the download of the id.
 */
class StickerDownloadResponseListener(
        private val filePath: String,
        private val stickerDirPath: String,
        private val id: Int,
        private val responseListener: ResponseListener<String>
) : ResponseListener<String> {
    override fun onResponse(response: String) {
        // This is plain concatenation, so stickerDirPath must end with a separator: a path ending
        // in stickers/ with id 7 gives stickers/7.
        val unZipPath = stickerDirPath + id
        try {
            unzip(filePath, unZipPath)
            responseListener.onResponse(id.toString())
            // Clearing LOW first lets the new sticker replace whatever LOW sticker was kept.
            ICoreManagerBase.getCore(IStickerFilterCore::class.java).cleanEffect(LevelOfEffect.LOW)
            ICoreManagerBase.getCore(IStickerFilterCore::class.java).setEffectByLevel(unZipPath, LevelOfEffect.LOW)
        } catch (e: Exception) {
            MLog.error(TAG, "unzip sticker $id failed", e)
            // A failed unpack or a throwing callback removes the partial folder; the caller's
            // listeners are not called on this path.
            File(unZipPath).deleteRecursively()
        } finally {
            // Runs on every path, so the id never stays marked as downloading.
            AIFileDownloadHelper.removeDownloadingItem(id)
        }
    }
}

class StickerDownloadErrorListener(private val id: Int, private val responseErrorListener: ResponseErrorListener) : ResponseErrorListener {
    override fun onErrorResponse(error: Exception) {
        // The id is cleared before the caller hears about the error.
        AIFileDownloadHelper.removeDownloadingItem(id)
        responseErrorListener.onErrorResponse(error)
    }
}

class StickerDownloadProgressListener(private val id: Int, private val progressListener: ProgressListener) : ProgressListener {
    override fun onProgress(loaded: Long, total: Long) {
        progressListener.onProgress(loaded, total)
    }
}
