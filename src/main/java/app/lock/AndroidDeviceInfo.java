/*
 * Answers device-session queries from the Android platform. The auth token is the secure
 * ANDROID_ID setting, read through the application context's content resolver. isActivated reports
 * whether the keyguard is in restricted input mode.
 */
package app.lock;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.provider.Settings;

public class AndroidDeviceInfo implements DeviceSession {

    private Context context;

    public AndroidDeviceInfo(Application context) {
        this.context = context;
    }

    @Override
    public String getAuthToken() {
        try {
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            // Any failure while reading the setting yields null instead of propagating.
            return null;
        }
    }

    @Override
    public String getDeviceId() {
        return null;
    }

    @Override
    public boolean isActivated() {
        KeyguardManager myKM = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return myKM.inKeyguardRestrictedInputMode();
    }
}
