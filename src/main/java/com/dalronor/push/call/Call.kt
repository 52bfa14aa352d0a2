/*
 * Models the call push messages: an incoming call carrying its connection details, or a signal to
 * stop ringing.
 */
package com.dalronor.push.call

import com.dalronor.push.PushMessage

sealed class Call : PushMessage {
    /**
     * The internal constructor means only this module can build one, normally from a parsed push
     * payload.
     */
    class Incoming internal constructor(
        val name: String,
        val audio: Audio,
        internal val video: Video,
        val iotDeviceId: String,
        val ringDurationInSeconds: Long,
    ) : Call() {
        /**
         * Value equality over all five fields, so two parses of the same payload compare equal.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Incoming) return false
            if (name != other.name) return false
            if (audio != other.audio) return false
            if (video != other.video) return false
            if (iotDeviceId != other.iotDeviceId) return false
            if (ringDurationInSeconds != other.ringDurationInSeconds) return false
            return true
        }

        /**
         * Hash uses the same fields as equals, combined with the usual multiply-by-31 step.
         */
        override fun hashCode(): Int {
            var result = name.hashCode()
            result = 31 * result + audio.hashCode()
            result = 31 * result + video.hashCode()
            result = 31 * result + iotDeviceId.hashCode()
            result = 31 * result + ringDurationInSeconds.hashCode()
            return result
        }

        override fun toString(): String {
            return "Incoming(name=$name, audio=$audio, video=$video, iotDeviceId=$iotDeviceId, ringDurationInSeconds=$ringDurationInSeconds)"
        }
    }

    /**
     * A singleton with no data, so every stop message is the same instance.
     */
    object Stop : Call()
}
