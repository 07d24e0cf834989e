/*
 * Lets callers add and remove listeners for the publisher's video encode and upload events.
 */
package com.yy.mobile.pluginstartlive.media.publisher

import com.yy.mobile.pluginstartlive.media.publisher.listener.PublishVideoParamsEventListener

interface IVideoPublisher {
    fun addPublishVideoParamsEventListener(l: PublishVideoParamsEventListener)

    fun removePublishVideoParamsEventListener(l: PublishVideoParamsEventListener)
}
