// Stand-in for Firebase's token service (the instance-id service behind Google's servers, which
// can't be had here). It plugs into Firebase through the library's own seam,
// FirebaseInstanceIdInternal, which FirebaseMessaging uses for getToken and deleteToken when one is
// registered; its Registrar is listed in the manifest's ComponentDiscoveryService as a library's
// would be. A token is made for this app instance and sender on first request, kept in private
// preferences until deleted, and each new one is reported to the listeners, as a token refresh is.
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRegistrar;
import com.google.firebase.components.Dependency;
import com.google.firebase.iid.internal.FirebaseInstanceIdInternal;

import java.security.SecureRandom;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class StandInFirebaseInstanceId implements FirebaseInstanceIdInternal {
    private static final SecureRandom RANDOM = new SecureRandom();

    private final SharedPreferences preferences;
    private final String senderId;
    private final List<NewTokenListener> listeners = new CopyOnWriteArrayList<>();

    StandInFirebaseInstanceId(FirebaseApp app) {
        preferences = app.getApplicationContext().getSharedPreferences("standin_firebase_iid", Context.MODE_PRIVATE);
        senderId = app.getOptions().getGcmSenderId();
    }

    private static String random(int bytes) {
        byte[] value = new byte[bytes];
        RANDOM.nextBytes(value);
        return Base64.encodeToString(value, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }

    @Override
    public synchronized String getId() {
        String id = preferences.getString("id", null);
        if (id == null) {
            id = random(8);
            preferences.edit().putString("id", id).apply();
        }
        return id;
    }

    @Override
    public synchronized String getToken() {
        return preferences.getString("token:" + senderId, null);
    }

    @Override
    public Task<String> getTokenTask() {
        String token;
        synchronized (this) {
            token = getToken();
            // Both returns hand back a task that is already complete, so continuations added by
            // callers run at once, whereas the real instance-id service completes the task only
            // after a network round trip.
            if (token != null) return Tasks.forResult(token);
            token = getId() + ":" + random(48);
            preferences.edit().putString("token:" + senderId, token).apply();
        }
        for (NewTokenListener listener : listeners) listener.onNewToken(token);
        return Tasks.forResult(token);
    }

    @Override
    public synchronized void deleteToken(String senderId, String scope) {
        // The scope argument is ignored and only the token kept under this sender is removed,
        // whereas Firebase deletes the token for the given sender and scope; the next getTokenTask
        // then makes a fresh token and reports it to the listeners.
        preferences.edit().remove("token:" + senderId).apply();
    }

    @Override
    public void addNewTokenListener(NewTokenListener listener) {
        listeners.add(listener);
    }

    /** Found by FirebaseApp's component discovery (manifest meta-data). */
    public static final class Registrar implements ComponentRegistrar {
        @Override
        public List<Component<?>> getComponents() {
            return Collections.singletonList(Component.builder(FirebaseInstanceIdInternal.class)
                .add(Dependency.required(FirebaseApp.class))
                .factory(container -> new StandInFirebaseInstanceId(container.get(FirebaseApp.class)))
                .build());
        }
    }
}
