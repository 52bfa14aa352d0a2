/*
 * Exposes one read-write flag for whether intercom notifications are enabled.
 */
package com.dalronor.intercom.repository.setting

interface IntercomSettingRepository {
    var isIntercomNotificationEnabled: Boolean
}
