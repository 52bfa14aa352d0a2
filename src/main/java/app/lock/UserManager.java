/*
 * Keeps the in-memory list of logged-in users, and their tokens in the auth store. logIn stores
 * the token, registers the device's Mobile with the server, then adds the user under the mobile id
 * the server returned. logOut drops the user and token and announces the removal. The list is
 * guarded by this, and setRequester must have run before logIn.
 */
package app.lock;

import java.util.ArrayList;
import java.util.List;

import app.async.CancellationToken;
import app.async.Promise;
import app.data.DataContext;
import app.util.Subject;
import net.dalsalix.mc.model.InternalUser;
import net.dalsalix.mc.model.Mobile;
import net.dalsalix.mc.model.auth.AuthStorageData;
import net.dalsalix.mc.rest.ApiUrlBuilder;
import net.dalsalix.mc.rest.Request;
import storage.Store;

/**
 * The SDK's user manager: logs lock users in on this device. A log-in stores the user's access
 * token and registers this mobile for the user, so the user can poll and hold keys.
 */
public class UserManager implements DataContext<InternalUser> {
    private final List<InternalUser> users = new ArrayList<>();
    private final Subject<InternalUser> removed = new Subject<>();
    private final Store<AuthStorageData> authStore;
    private final ApiUrlBuilder urls;
    private final DeviceSession device;
    private RestRequester requester;

    public UserManager(Store<AuthStorageData> authStore, ApiUrlBuilder urls, DeviceSession device) {
        this.authStore = authStore;
        this.urls = urls;
        this.device = device;
    }

    void setRequester(RestRequester requester) {
        this.requester = requester;
    }

    @Override
    public synchronized List<InternalUser> query(String filter) {
        // Returns a copy of all users; the filter is not applied.
        return new ArrayList<>(users);
    }

    /** Users dropped by logOut; their keys are dropped with them. */
    public Subject<InternalUser> removedUsers() {
        return removed;
    }

    public Promise<InternalUser> logIn(String userId, String accessToken, CancellationToken ct) {
        // The token is stored before the PUT and stays stored if the request fails, in which case
        // no user is added.
        authStore.put("", userId, new AuthStorageData(accessToken));
        Mobile mobile = new Mobile(null, device.getDeviceId(), device.getAuthToken(), null);
        return requester.executeRequest(userId, urls.getUserMobileUrl(userId), Request.HttpMethod.PUT, mobile, Mobile.class, ct)
                .then(registered -> add(new InternalUser(userId, registered.getId())));
    }

    private synchronized InternalUser add(InternalUser user) {
        // Replaces any entry with the same id, so logging in twice leaves one entry.
        users.removeIf(u -> u.getId().equals(user.getId()));
        users.add(user);
        return user;
    }

    public void logOut(String userId) {
        InternalUser gone = null;
        synchronized (this) {
            for (InternalUser user : users)
                if (user.getId().equals(userId))
                    gone = user;
            // With no match, gone is null and remove leaves the list unchanged.
            users.remove(gone);
        }
        authStore.remove("", userId);
        // Emitted outside the lock, and only when a user was actually removed; the token is
        // removed either way.
        if (gone != null)
            removed.onNext(gone);
    }
}
