/*
 * Polls the backend for each user's notifications and acts on them: it deletes or renews crypt
 * artifacts, updates push packages or the revocation list, then reports completion with a DELETE
 * request. A poll starts through pollAll, or through pollNow when a NotificationAvailable cloud
 * message arrives. The polling and pollRequested flags make requests that arrive during a run
 * collapse into one follow-up run. pollAll waits for syncUsers and then polls each user, while the
 * config fetch runs alongside. Each user's batch runs in a Tasks.loop that retries failed
 * notifications once after a delay.
 */
package app.lock;

import android.util.Log;

import app.async.CachedAsync;

import app.async.CancellationToken;
import app.async.CancellationTokens;
import app.async.Future;
import app.async.Promise;
import app.async.Tasks;

import app.polling.Poller;

import analytics.ErrorLogger;

import util.Logger;
import util.Ref;

import com.google.gson.reflect.TypeToken;
import com.zallevo.mobile.concurrent.AsyncException;
import com.zallevo.mobile.concurrent.LoopControl;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.dalsalix.mc.model.CloudMessage;
import net.dalsalix.mc.model.CryptArtifacts;
import net.dalsalix.mc.model.InternalUser;
import net.dalsalix.mc.model.Notification;
import net.dalsalix.mc.model.QueryCryptArtifactsResult;
import net.dalsalix.mc.rest.ApiUrlBuilder;
import net.dalsalix.mc.rest.Request;

public class NotificationManagerImpl implements Poller {
    private static final String TAG = NotificationManagerImpl.class.getSimpleName();

    private final RestRequester restClient;
    private final ApiUrlBuilder urlBuilder;
    private final UserRepository userManager;
    private final ConfigProvider configProvider;
    private final LockRestApi keyManager;
    private final ErrorLogger tracker;

    /**
     * One CachedAsync per mobile id, added on the first poll of that id and not removed by this
     * class; pollUserCached loads through it with getOrLoad.
     */
    private final Map<String, CachedAsync<Void>> pollTasks = new HashMap<>();
    /**
     * True while a pollNow run is active; onPollFinished clears it.
     */
    private boolean polling = false;
    /**
     * Set when pollNow is called during a run. Any number of such calls leads to just one extra
     * run when the current one finishes.
     */
    private boolean pollRequested = false;

    /**
     * Creates a notification manager and starts to listen for new cloudMessages.
     */
    public NotificationManagerImpl(
        RestRequester restClient,
        ApiUrlBuilder urlBuilder,
        UserRepository userManager,
        LockRestApi keyManager,
        CloudMessageSource cloudMessageSource,
        ConfigProvider configProvider,
        ErrorLogger tracker) {

        this.restClient = restClient;
        this.urlBuilder = urlBuilder;
        this.userManager = userManager;
        this.keyManager = keyManager;
        this.configProvider = configProvider;
        this.tracker = tracker;

        if (cloudMessageSource != null) {
            cloudMessageSource.cloudMessages().subscribe(cloudMessage ->
                onCloudMessage(tracker, cloudMessage)
            );
        }
    }

    /**
     * Decides whether the loop runs another pass. Trace: on pass one the counter goes 0→1; if
     * anything failed, the failed list becomes the pending list, the code waits 10000 ms and
     * returns Continue. On pass two the counter reaches 2 and the loop breaks whatever failed, so
     * there are at most two passes.
     */
    private static Promise continuePolling(
        Ref<Integer> counter,
        List<Notification> failed,
        Ref<List<Notification>> remaining,
        Void v)
    {
        // Failed notifications are retried once after a delay.
        if (++counter.value < 2 && !failed.isEmpty()) {
            remaining.value = failed;
            return Tasks.delay(10000L)
                .asConst(LoopControl.Continue);
        }
        return Tasks.fromResult(LoopControl.Break);
    }

    /**
     * Recording the notification in failed queues it for the retry pass; returning null turns the
     * failure into a normal result so forEach carries on.
     */
    private static Void logNotificationError(
        Notification n,
        List<Notification> failed,
        AsyncException e)
    {
        Logger.warn(TAG, "Couldn't process notification " + n.getId() + ".", e);
        failed.add(n);
        return null;
    }

    private static Void logPollError(InternalUser user, AsyncException e) {
        Logger.warn(TAG, "Couldn't poll for notification for user " + user.getId() + ".", e);
        return null;
    }

    /**
     * Rethrows after logging, so the failure reaches processNotification's recover, which adds the
     * notification to the retry list.
     */
    private static Void logProcessError(Future task) throws Exception {
        try {
            task.get();
        } catch (Exception e) {
            Logger.exception(TAG, "Couldn't process notification.", e);
            throw e;
        }

        return null;
    }

    /**
     * Unlike logProcessError, this logs and swallows the error, so a push-triggered poll always
     * completes normally.
     */
    private static Void logPollFinished(Future task) {
        Log.i(TAG, "Polling for notifications finished");

        try {
            task.get();
        } catch (Exception e) {
            Log.e(TAG, "Couldn't poll for notifications.", e);
        }

        return null;
    }

    /**
     * A Boolean value is returned as is; any other value is parsed from toString, so "TRUE" or
     * "true" gives true, while "yes" or 1 gives false. A missing map or key gives the default.
     */
    private static boolean getBooleanProperty(
        Map<String, Object> map,
        String key,
        boolean defaultValue
    ) {
        if (map == null) {
            return defaultValue;
        }

        Object value = map.get(key);

        if (value == null) {
            return defaultValue;
        }

        if (value instanceof Boolean) {
            return (Boolean) value;
        }

        return Boolean.parseBoolean(value.toString());
    }

    /**
     * Polls all users for notifications.
     *
     * @return Task that will complete when every notification has been polled.
     */
    @Override
    public Promise<Void> pollAll(CancellationToken ct) {
        // Deferring delays the syncUsers call until the deferred task runs. The config result is
        // discarded; only its completion is joined with user polling.
        return Tasks.whenAll(
                Tasks.defer(() -> waitForPendingLogons(ct))
                    .thenAsync(v -> pollUsers(ct, v)),
                configProvider.fetchConfig(ct)
                    .asVoid())
            .asVoid();
    }

    private Promise<Void> waitForPendingLogons(CancellationToken ct) {
        return userManager.syncUsers(ct);
    }

    private Promise pollUsers(CancellationToken ct, Void v) {
        // listUsers is read only after waitForPendingLogons finishes, and notifyPolled logs its
        // event whether polling succeeded or failed.
        return Tasks.forEach(userManager.listUsers(), user -> pollUser(ct, user))
            .doFinally(this::notifyPolled);
    }

    private void notifyPolled() {
        if (tracker != null) {
            tracker.logEvent("NotificationPolled");
        }
    }

    private Promise pollUser(CancellationToken ct, InternalUser user) {
        // One user's failure is logged and turned into Continue, so the remaining users are still
        // polled.
        return pollUserCached(user, ct)
            .recover(e -> logPollError(user, e))
            .asConst(LoopControl.Continue);
    }

    /**
     * Polls for notifications.
     *
     * @return Task that will complete when every notification has been polled.
     */
    private Promise<Void> pollNow(CancellationToken ct) {
        // While a run is active this only records the request and returns at once; the recorded
        // request runs from onPollFinished.
        if (polling) {
            pollRequested = true;
            return Tasks.fromResult(null);
        }

        polling = true;
        pollRequested = false;

        // handleAsync runs onPollFinished whether pollAll succeeded or failed, so the polling flag
        // is always cleared.
        return Tasks.defer(() -> pollAll(ct))
            .handleAsync(task -> onPollFinished(ct, task));
    }

    private Promise onPollFinished(CancellationToken ct, Future task) {
        // Inspect exception (if any) so
        // polling can be restarted if needed.

        try {
            task.get();
        } catch (Exception e) {
            Logger.exception(TAG, "Error while polling for notifications.", e);
        }

        // Cleared before the pollRequested check so the recursive pollNow gets past its guard and
        // resets pollRequested itself.
        polling = false;

        if (pollRequested) {
            return pollNow(ct);
        }

        return Tasks.fromResult(null);
    }

    private Promise<Void> pollUserCached(InternalUser user, CancellationToken ct) {
        String mobileId = user.getMobileId();

        // A user without a mobile id has no notification URL to poll, so this returns an already
        // completed task.
        if (mobileId == null) {
            return Tasks.completed();
        }

        CachedAsync<Void> task = pollTasks.get(mobileId);

        if (task == null) {
            pollTasks.put(mobileId, task = new CachedAsync<>());
        }

        return task.getOrLoad(() -> pollUserLocked(mobileId, user, ct));
    }

    private Promise<Void> pollUserLocked(
        String mobileId,
        InternalUser user,
        CancellationToken ct
    ) {
        return Tasks.defer(() -> fetchNotifications(mobileId, user, ct))
            .thenAsync(n -> processList(user, ct, n));
    }

    private Promise<ArrayList> fetchNotifications(
        String mobileId,
        InternalUser user,
        CancellationToken ct)
    {
        String url = urlBuilder.getNotificationsUrl(mobileId);

        // The anonymous TypeToken subclass keeps the ArrayList<Notification> generic type, so the
        // typed request can deserialize the list elements as Notification.
        Type notificationListType = new TypeToken<ArrayList<Notification>>() {
        }.getType();

        return restClient.executeTypedRequest(
            user.getId(),
            url,
            Request.HttpMethod.GET,
            null,
            notificationListType,
            ct
        );
    }

    private Promise processList(
        InternalUser user,
        CancellationToken ct,
        ArrayList n)
    {
        // Unchecked cast; the list contains Notification objects because of the type token used in
        // fetchNotifications.
        List<Notification> notifications = (List<Notification>) n;
        return processNotifications(user, notifications, ct);
    }

    private Promise<Void> processNotifications(
        InternalUser user,
        List<Notification> notifications,
        CancellationToken ct)
    {
        // The counter and pending list are held in Refs so every loop pass shares them;
        // continuePolling replaces pending.value with that pass's failures.
        Ref<Integer> counter = new Ref<>(0);
        Ref<List<Notification>> pending = new Ref<>(notifications);

        return Tasks.loop(() -> processAll(pending, user, ct, counter));
    }

    private Promise processAll(
        Ref<List<Notification>> pending,
        InternalUser user,
        CancellationToken ct,
        Ref<Integer> counter
    ) {
        // A fresh list per pass, so each pass retries only the notifications that failed in it.
        List<Notification> failed = new ArrayList<>();

        return Tasks.forEach(
                pending.value,
                notification -> processNotification(user, ct, failed, notification))
            .thenAsync(v -> continuePolling(counter, failed, pending, v));
    }

    private Promise processNotification(
        InternalUser user,
        CancellationToken ct,
        List<Notification> failed,
        Notification notification
    ) {
        return handleNotification(user.getId(), user.getMobileId(), notification, ct)
            .recover(e -> logNotificationError(notification, failed, e))
            .asConst(LoopControl.Continue);
    }

    private Promise<Void> handleNotification(
        String userId,
        String mobileId,
        Notification notification,
        CancellationToken ct
    ) {
        try {
            // DeleteKey deletes matching artifacts without renewing. RenewKey renews, and also
            // deletes unless the "soft" property is true; for example, soft "true" gives
            // delete=false and renew=true.
            Notification.NotificationType notificationType = notification.getNotificationType();

            Promise<Boolean> task = null;

            if (notificationType == null) {
                Logger.info(TAG, "unknown notification type: " + notificationType);
            } else {
                switch (notificationType) {
                    case DeleteKey:
                        task = deleteOrRenewKey(
                            userId,
                            mobileId,
                            notification.getLockId(),
                            notification.getMobileKeyId(),
                            true,
                            false,
                            ct);

                        break;
                    case RenewKey:
                        boolean soft = getBooleanProperty(notification.getProps(), "soft", false);
                        task = deleteOrRenewKey(
                            userId,
                            mobileId,
                            notification.getLockId(),
                            notification.getMobileKeyId(),
                            !soft,
                            true,
                            ct);
                        break;

                    case UpdatePushRecords:
                        task = updatePushRecords(
                            userId,
                            mobileId,
                            notification.getLockId(),
                            ct);
                        break;

                    case UpdateRcl:
                        task = updateRcl(
                            userId,
                            mobileId,
                            notification.getLockId(),
                            ct);
                        break;

                    default:
                        Logger.info(TAG, "unknown notification type: " + notificationType);
                        break;
                }
            }

            // Null and unrecognized types still get a completion request, sent with shouldDelete
            // FALSE.
            if (task == null) {
                task = Tasks.fromResult(Boolean.FALSE);
            }

            // The handler result is passed to the completion request. Errors from either step are
            // logged here and passed on, so processNotification keeps the notification for a retry.
            return task.thenAsync(shouldDelete ->
                deleteNotification(mobileId, notification, userId, ct, shouldDelete)
            ).handle(o -> logProcessError(o));
        } catch (Exception e) {
            // Exceptions thrown while building the task, such as from the synchronous key store
            // calls, are logged and then swallowed. The promise succeeds, so the notification is
            // not queued for retry and no completion request is sent.
            Logger.exception(TAG, "Couldn't process notification.", e);
            return Tasks.fromResult(null);
        }
    }

    private Promise<Boolean> updateRcl(
        String userId,
        String mobileId,
        String lockId,
        CancellationToken ct) {
        return keyManager.updateRevocationList(userId, mobileId, lockId, ct)
            .asConst(Boolean.TRUE);
    }

    private Promise<Boolean> updatePushRecords(
        String userId,
        String mobileId,
        String lockId,
        CancellationToken ct) {
        return keyManager.updatePushPackages(userId, mobileId, lockId, ct)
            .asConst(Boolean.TRUE);
    }

    /**
     * The delete step runs synchronously. It removes the stored artifacts only when no artifact id
     * is given or the ids match: with id "a" and stored "b" nothing is deleted. Without renew,
     * TRUE is returned.
     */
    private Promise<Boolean> deleteOrRenewKey(
        String userId,
        String mobileId,
        String lockId,
        String artifactId,
        boolean delete,
        boolean renew,
        CancellationToken ct
    ) {
        if (delete) {
            CryptArtifacts artifacts = keyManager.getCryptArtifactsByLock(userId, mobileId, lockId);
            if (artifacts != null) {
                String artifactsId = artifacts.getId();

                if (artifactId == null || artifactId.equals(artifactsId)) {
                    keyManager.deleteCryptArtifacts(userId, mobileId, lockId, artifactId);
                }
            }
        }

        if (renew) {
            return keyManager.queryCryptArtifacts(userId, mobileId, lockId, null, null, ct)
                .then(result -> isArtifactChanged(userId, mobileId, lockId, artifactId, result));
        }

        return Tasks.fromResult(Boolean.TRUE);
    }

    private Promise<Void> deleteNotification(
        String mobileId,
        Notification notification,
        String userId,
        CancellationToken ct,
        Boolean shouldDelete
    ) {
        // The handler's Boolean goes into the completion URL. It is FALSE for unknown types and
        // for a renew that left the artifact id unchanged, and TRUE otherwise.
        String url = urlBuilder.getCompletionUrl(
            mobileId,
            notification.getId(),
            shouldDelete);

        return restClient.executeRequest(
            userId,
            url,
            Request.HttpMethod.DELETE,
            null,
            null,
            ct)
            .asVoid();
    }

    /**
     * Returns true if the local crypt artifacts are missing or no longer match the given artifact id.
     */
    private Boolean isArtifactChanged(
        String userId,
        String mobileId,
        String lockId,
        String artifactId,
        QueryCryptArtifactsResult result) {
        // The query result itself is not read; the locally stored artifacts are looked up again
        // after the query. A null artifact id or missing artifacts count as changed, and equal ids
        // give false.
        CryptArtifacts artifacts = keyManager.getCryptArtifactsByLock(userId, mobileId, lockId);

        if (artifacts != null && artifactId != null) {
            return !artifactId.equals(artifacts.getId());
        }

        return true;
    }

    private Promise<Void> pollFromPush() {

        // A push-triggered poll uses no cancellation token and logs failures rather than passing
        // them on.
        return pollNow(CancellationTokens.NONE)
            .handle(task -> logPollFinished(task));
    }

    private Promise onCloudMessage(ErrorLogger errorLogger, CloudMessage cloudMessage) {
        if (errorLogger != null) {
            errorLogger.logEvent("PushNotificationReceived");
        }

        // Only NotificationAvailable messages start a poll; every message, whatever its type, is
        // first counted as PushNotificationReceived.
        if (cloudMessage.getEventType() != CloudMessage.CloudMessageEventType.NotificationAvailable)
        {
            return Tasks.fromResult(Boolean.FALSE);
        }

        return pollFromPush()
            .asConst(Boolean.FALSE);
    }
}
