/*
 * Tests sticker and effect-table downloads against a local HTTP server, and how IStickerFilterCore
 * chooses what the video filter shows among level effects and AI gifts. The server answers any
 * path ending in .zip with one archive holding effect/config.json, answers 404 otherwise, and
 * records each path asked for. Downloads complete on other threads, so checks poll through
 * waitUntil, and the shared lists are CopyOnWriteArrayList because server and callback threads add
 * to them while the test reads.
 */
package com.yy.mobile.pluginstartlive

import com.sun.net.httpserver.HttpServer
import com.yy.mobile.http.ProgressListener
import com.yy.mobile.http.ResponseErrorListener
import com.yy.mobile.http.ResponseListener
import com.yy.mobile.pluginstartlive.component.cover.preview.core.AIGiftStateListener
import com.yy.mobile.pluginstartlive.component.cover.preview.core.IStickerFilterCore
import com.yy.mobile.pluginstartlive.component.cover.preview.core.LevelOfEffect
import com.yy.mobile.pluginstartlive.component.cover.preview.utils.AIFileDownloadHelper
import com.yymobile.core.ICoreManagerBase
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetSocketAddress
import java.util.concurrent.CopyOnWriteArrayList
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

@RunWith(RobolectricTestRunner::class)
class StickerTest {
    /**
     * Port 0 lets the system choose a free port, which url reads back from server.address.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    private val requests = CopyOnWriteArrayList<String>()
    private val heard = CopyOnWriteArrayList<Any>()
    private val stickers get() = ICoreManagerBase.getCore(IStickerFilterCore::class.java)

    @Before
    fun serveZips() {
        val zip = ByteArrayOutputStream().also { out ->
            ZipOutputStream(out).use { it.putNextEntry(ZipEntry("effect/config.json")); it.write("{}".toByteArray()) }
        }.toByteArray()
        server.createContext("/") { exchange ->
            requests.add(exchange.requestURI.path)
            val ok = exchange.requestURI.path.endsWith(".zip")
            // A length of -1 sends headers with no body, which is how the 404 is answered.
            exchange.sendResponseHeaders(if (ok) 200 else 404, if (ok) zip.size.toLong() else -1)
            if (ok) exchange.responseBody.write(zip)
            exchange.close()
        }
        server.start()
        // The activity is started before the sticker core is used, and cleanAll drops effects left
        // by earlier tests.
        startActivity()
        stickers.cleanAll()
    }

    @After
    fun stopServer() = server.stop(0)

    private fun url(name: String) = "http://127.0.0.1:${server.address.port}/$name"

    private fun waitUntil(done: () -> Boolean) {
        // Polls every 10 ms for up to 10 seconds, then asserts once more so a timeout fails the
        // test.
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) Thread.sleep(10)
        assertTrue(done())
    }

    /**
     * Success and error callbacks both append to heard, so its order is the order the callbacks
     * arrived in.
     */
    private fun download(name: String, id: Int) = AIFileDownloadHelper.downloadStickerFile(url(name), id,
            ResponseListener { heard.add(it) }, ResponseErrorListener { heard.add(it) }, ProgressListener { _, _ -> })

    @Test
    fun stickerIsDownloadedUnpackedAndShown() {
        download("sticker.zip", 5)
        assertTrue(AIFileDownloadHelper.isDownloading(5))
        waitUntil { !AIFileDownloadHelper.isDownloading(5) }
        // Sticker 5 unpacks into filesDir/mpyy/stickers/5, reports its id as the string 5 and
        // becomes the filter's sticker directory.
        val dir = File(com.yy.mobile.host.HostApplication.getContext().filesDir, "mpyy/stickers/5")
        assertTrue(File(dir, "effect/config.json").exists())
        assertEquals(listOf<Any>("5"), heard)
        assertEquals(dir.path, filter.stickerDirPath)

        // A second request for the same id answers at once from disk: heard grows while the server
        // count stays at 1.
        download("sticker.zip", 5)
        assertEquals(listOf<Any>("5", "5"), heard)
        assertEquals(1, requests.size)

        download("missing", 6)
        waitUntil { heard.size == 3 }
        // A 404 ends with an Exception in the error callback and clears the downloading flag.
        assertTrue(heard[2] is Exception)
        assertFalse(AIFileDownloadHelper.isDownloading(6))
    }

    @Test
    fun effectTableIsDownloadedAsTableZipAndUnpacked() {
        val dir = File(com.yy.mobile.host.HostApplication.getContext().filesDir, "effect/1")
        AIFileDownloadHelper.downloadAndUnzipFile(url("table.zip"), dir.path)
        waitUntil { File(dir, "effect/config.json").exists() }
        // A blank URL or a null target directory reaches no server: the request count stays at 1.
        AIFileDownloadHelper.downloadAndUnzipFile("", dir.path)
        AIFileDownloadHelper.downloadAndUnzipFile(url("table.zip"), null)
        assertEquals(1, requests.size)
    }

    @Test
    fun onlyAHigherLevelShowsAndCleaningFallsBackToTheHighestStored() {
        // Set in the order low, high, middle: middle arrives after high and does not replace it.
        stickers.setEffectByLevel("low", LevelOfEffect.LOW)
        stickers.setEffectByLevel("high", LevelOfEffect.HIGH)
        stickers.setEffectByLevel("middle", LevelOfEffect.MIDDLE)
        assertEquals("high", filter.stickerDirPath)
        // Cleaning the shown level falls back to the highest one still stored; after cleanAll even
        // a low level shows.
        stickers.cleanEffect(LevelOfEffect.HIGH)
        assertEquals("middle", filter.stickerDirPath)
        stickers.cleanAll()
        stickers.setEffectByLevel("low again", LevelOfEffect.LOW)
        assertEquals("low again", filter.stickerDirPath)
    }

    @Test
    fun aiGiftReplacesTheStickerUntilItStopsAndTellsEachGiftOnce() {
        stickers.setEffectByLevel("low", LevelOfEffect.LOW)
        val stops = CopyOnWriteArrayList<String>()
        for (gift in listOf("gift1", "gift2")) {
            stickers.setAIGiftEffect(gift, object : AIGiftStateListener {
                override fun onStop() {
                    stops.add(gift)
                }
            })
            // A gift clears the sticker and takes over the filter; a level set during the gift is
            // stored but not shown.
            assertNull(filter.stickerDirPath)
            assertEquals(gift, filter.giftEffectPath)
            stickers.setEffectByLevel("middle", LevelOfEffect.MIDDLE)
            assertNull(filter.stickerDirPath)
            // Preprocess status 5 ends the gift: its path is cleared, the stored middle sticker
            // returns and the gift's listener is told once.
            filter.raisePreProcessStatus(5)
            assertNull(filter.giftEffectPath)
            assertEquals("middle", filter.stickerDirPath)
        }
        assertEquals(listOf("gift1", "gift2"), stops)
        // gift3 has no listener and is replaced by gift4, so the next status 5 tells only gift4.
        stickers.setAIGiftEffect("gift3", null)
        stickers.setAIGiftEffect("gift4", object : AIGiftStateListener {
            override fun onStop() {
                stops.add("gift4")
            }
        })
        filter.raisePreProcessStatus(5)
        assertEquals(listOf("gift1", "gift2", "gift4"), stops)
    }
}
