/*
 * Keeps the locally stored internal users and keeps each user's backend mobile registration in
 * step with the device's cloud messaging token. The constructor subscribes onTokenChanged to token
 * changes. Each change walks the users read from the data context. A user with no mobile id gets a
 * new mobile registered with a PUT to the user mobile URL. A user with a mobile id gets that
 * mobile's token updated with a PUT. syncUsers lets callers wait on any logon promises held in the
 * shared pendingLogons set, and observeUsers exposes the users subject read-only.
 */
package app.lock;

import app.async.CancellationToken;
import app.async.CancellationTokens;
import app.async.Promise;
import app.async.Tasks;

import app.data.DataContext;

import app.reactive.Observable;

import analytics.ErrorLogger;

import util.Logger;
import app.util.Subject;

import com.zallevo.mobile.concurrent.AsyncException;
import com.zallevo.mobile.concurrent.LoopControl;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.dalsalix.mc.model.InternalUser;
import net.dalsalix.mc.model.Mobile;
import net.dalsalix.mc.rest.ApiUrlBuilder;
import net.dalsalix.mc.rest.Request;

public class InternalUserManagerImpl implements UserRepository {
    private static final String TAG = InternalUserManagerImpl.class.getSimpleName();

    private final DataContext<InternalUser> dataContext;
    private final ApiUrlBuilder urlBuilder;
    private final RestRequester restClient;
    private final DeviceSession deviceInfo;
    private final ErrorLogger tracker;

    /**
     * Source for observeUsers; callers only receive the asObservable view, not the subject itself.
     */
    private final Subject<InternalUser> users = new Subject<>();
    /**
     * Logon promises that syncUsers waits on; syncUsers hands whenAllOf a copied list, so promises
     * added to the set after that call are not part of that wait.
     */
    private final Set<Promise<?>> pendingLogons = new HashSet<>();

    /**
     * Initializes a new instance of {@link InternalUserManagerImpl}.
     * @param dataContext Backend.
     * @param deviceInfo Device specific information.
     * @param tracker Event tracker.
     */
    public InternalUserManagerImpl(
        DataContext<InternalUser> dataContext,
        ApiUrlBuilder urlBuilder,
        RestRequester restClient,
        CloudMessageSource cloudMessageSource,
        DeviceSession deviceInfo,
        ErrorLogger tracker) {
        this.restClient = restClient;
        this.deviceInfo = deviceInfo;
        this.tracker = tracker;

        // Only the data context is checked; the URL builder, REST client, device session and
        // tracker are stored as given, and the tracker is null-checked at each use.
        if (dataContext == null) {
            throw new IllegalArgumentException("invalid DataContext");
        }
        this.dataContext = dataContext;
        this.urlBuilder = urlBuilder;

        // With no message source no subscription is made, and onTokenChanged, whose only caller is
        // this subscription, never runs for this instance.
        if (cloudMessageSource != null) {
            cloudMessageSource.tokenChanges().subscribe(this::onTokenChanged);
        }
    }

    @Override
    public List<InternalUser> listUsers() {
        List<InternalUser> entities = dataContext.query("");

        // A null query result is replaced by a new empty list, so onTokenChanged and other callers
        // can iterate the result without a null check.
        if (entities == null) {
            entities = new ArrayList<>();
        }

        return entities;
    }

    @Override
    public Promise<Void> syncUsers(CancellationToken ct) {
        // Wait for logons that are in progress before continuing.
        if (pendingLogons.isEmpty()) {
            return Tasks.fromResult(null);
        }

        Logger.debug(TAG, "A logon process is pending - waiting for it to complete.");

        // The promises' results are dropped by asVoid, and doFinally logs the completion message
        // whether the waits succeed or fail.
        return Tasks.whenAllOf(new ArrayList<>(pendingLogons))
            .asVoid()
            .doFinally(() -> logWaitingForLogons());
    }

    /**
     * Every path ends in LoopControl.Continue, and request failures are recovered and logged, so
     * the Tasks.forEach in onTokenChanged moves on to the next user after a null user or a failed
     * request.
     */
    private Promise updateCloudToken(
        String token,
        CancellationToken ct,
        InternalUser user) {
        if (user == null) {
            Logger.error(TAG, "User is null. Can not update cloud messaging token");
            return Tasks.fromResult(LoopControl.Continue);
        }

        if (user.getMobileId() == null) {
            // The auth token is read from the device session at call time and sent only in the
            // registration body, not in token updates.
            String authToken = deviceInfo.getAuthToken();

            return registerMobile(user, deviceInfo.getDeviceId(), authToken, token, ct)
                .then(mobile -> onMobileRegistered(mobile))
                .recover(e -> logRegisterError(e))
                .asConst(LoopControl.Continue);
        }

        return updateMobileToken(user, token, ct)
            .then(mobile -> onTokenUpdated(mobile))
            .recover(e -> logUpdateError(e))
            .asConst(LoopControl.Continue);
    }

    /**
     * Uses the same event name as onMobileRegistered, so first registrations and token updates are
     * counted together by the tracker.
     */
    private Void onTokenUpdated(Mobile mobile) {
        if (tracker != null) {
            tracker.logEvent("PushNotificationTokenUpdated");
        }

        Logger.debug(TAG, "cloud message token was successfully updated for mobile " + mobile.getId());
        return null;
    }

    private static Void logRegisterError(AsyncException e) {
        Logger.exception(TAG, "Failed to update cloud messaging token", e);
        return null;
    }

    private Void onMobileRegistered(Mobile mobile) {
        if (tracker != null) {
            tracker.logEvent("PushNotificationTokenUpdated");
        }

        Logger.debug(TAG, "mobile was successfully registered: " + mobile.getId());
        return null;
    }

    private static Void logUpdateError(AsyncException e) {
        Logger.exception(TAG, "Failed to update cloud messaging token", e);
        return null;
    }

    /**
     * An empty or null token is only logged. The loop still runs: updateMobileToken then returns a
     * failed promise that logUpdateError absorbs, while registration sends the token as given.
     */
    private Promise<Boolean> onTokenChanged(String token) {
        if (tracker != null) {
            tracker.logEvent("PushNotificationTokenChanged");
        }

        if (token == null || token.isEmpty()) {
            Logger.error(TAG, "token was null or empty. Can not refresh ");
        }

        // The user list is copied so the loop iterates its own list; CancellationTokens.NONE means
        // these updates are not tied to any caller's cancellation.
        ArrayList<InternalUser> users = new ArrayList<>(listUsers());
        CancellationToken ct = CancellationTokens.NONE;

        return Tasks.forEach(users, user -> updateCloudToken(token, ct, user))
            .asConst(Boolean.FALSE);
    }

    private Promise<Mobile> registerMobile(
        InternalUser user,
        String deviceId,
        String authToken,
        String cloudMessagingToken,
        CancellationToken ct) {
        // The id is left null in the request body; onMobileRegistered logs the id taken from the
        // Mobile returned by the server.
        final Mobile mobileUser = new Mobile(null, deviceId, authToken, cloudMessagingToken);

        String url = urlBuilder.getUserMobileUrl(user.getId());

        return restClient.executeRequest(
            user.getId(),
            url,
            Request.HttpMethod.PUT,
            mobileUser,
            Mobile.class,
            ct);
    }

    private static void logWaitingForLogons() {
        Logger.debug(TAG, "Waiting for pending logons completed.");
    }

    public Observable<InternalUser> observeUsers() {
        return users.asObservable();
    }

    private Promise<Mobile> updateMobileToken(
        InternalUser user,
        String cloudMessagingToken,
        CancellationToken ct
    ) {
        // Invalid input comes back as a failed promise rather than a thrown exception, so the
        // caller's recover handles it.
        if (user == null) {
            return Tasks.fromException(new IllegalArgumentException("user must not be null"));
        }

        if (cloudMessagingToken == null || cloudMessagingToken.isEmpty()) {
            return Tasks.fromException(new IllegalArgumentException("cloudMessagingToken must not be null"));
        }

        String mobileId = user.getMobileId();

        if (mobileId == null) {
            return Tasks.fromException(new IllegalStateException("user has no cloud messaging registration"));
        }

        // Only the mobile id and new token are filled in; device id and auth token stay null for a
        // token update.
        Mobile mobile = new Mobile(mobileId, null, null, cloudMessagingToken);

        // The target URL is the existing mobile resource under the user, unlike registerMobile,
        // which targets the user's mobile collection URL.
        String url = urlBuilder.getMobileResourceUrl(user.getId(), mobileId);

        return restClient.executeRequest(
            user.getId(),
            url,
            Request.HttpMethod.PUT,
            mobile,
            Mobile.class,
            ct);
    }
}
