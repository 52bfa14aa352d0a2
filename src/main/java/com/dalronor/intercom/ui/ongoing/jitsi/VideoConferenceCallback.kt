/*
 * Receives the conference-joined and participant-left events that the web interface relays from
 * the page.
 */
package com.dalronor.intercom.ui.ongoing.jitsi

interface VideoConferenceCallback {
    fun onVideoConferenceJoined()
    fun onParticipantLeft()
}
