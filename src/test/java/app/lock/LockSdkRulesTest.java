/*
 * Runs the assembled SDK against StandInLockServer and StandInLock under Robolectric to check
 * error mapping and command rules. REST failures must become TkException codes or
 * ServerCommunicationException, and a failed token refresh may wipe stored auth only for the
 * refresh-failed code. Command execution must refuse a null connection and an old lock version,
 * run without clock checks when there is no server time, and report a badly drifted clock. Other
 * tests follow data leaving the SDK: pass-through records, push tokens, notification pushes, a
 * broken lock link through the relay, and request headers. setUp builds a fresh server, lock and
 * hour-long key for each test. Background work runs on the shadow main looper, so tests idle it in
 * loops bounded to 10 seconds.
 */
package app.lock;

import static app.lock.LockSdkTest.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import androidx.test.core.app.ApplicationProvider;

import com.zallevo.mobile.concurrent.AsyncException;
import com.zallevo.mobile.error.TkException;
import com.zallevo.mobile.model.CommandResult;
import com.zallevo.mobile.model.TkErrorDescriptor;
import com.zallevo.mobile.model.CommandResult.UserCommandResult.UserCommandResultCode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import app.async.CancellationToken;
import app.async.CancellationTokens;
import app.async.Promise;
import app.async.Tasks;
import auth.TokenRefreshHandler;
import net.dalsalix.crypt.CipherAlgorithm;
import net.dalsalix.mc.manager.ServerCommunicationException;
import net.dalsalix.mc.model.CloudMessage;
import net.dalsalix.mc.model.CryptArtifacts;
import net.dalsalix.mc.model.InternalUser;
import net.dalsalix.mc.model.Notification;
import net.dalsalix.mc.model.SymmetricKey;
import net.dalsalix.mc.relay.DataConnectionRelayImpl;
import net.dalsalix.mc.relay.NeoWebSocketFactory;
import transceiver.DataTransceiver;
import standin.StandInLock;
import standin.StandInLockConnection;
import standin.StandInLockServer;
import util.Notifier;
import util.ValueSource;
import utils.DateUtils;

/** Rules and error paths the lock SDK's jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class LockSdkRulesTest {
    StandInLockServer server;
    StandInLock lock;
    ServiceFactory sdk;
    /**
     * These Notifiers are what the CloudMessageSource hands the SDK, so signalling them feeds a
     * token change or cloud message in as if it came from push.
     */
    final Notifier<String> pushTokens = new Notifier<>();
    final Notifier<CloudMessage> pushMessages = new Notifier<>();
    /**
     * Holds the user ids passed to onRefreshFailed, in call order, so a test can see whether and
     * how often stored auth was given up.
     */
    final List<String> failedRefreshes = new ArrayList<>();
    /**
     * Every refresh in this class fails with whatever this holds, and a test sets it before
     * expiring tokens.
     */
    Exception refreshFailure;

    @Before
    public void setUp() throws Exception {
        server = new StandInLockServer();
        lock = new StandInLock(LockSdkTest.PHYSICAL_ID, 20,
                new SymmetricKey(LockSdkTest.KEY_REF, LockSdkTest.KEY, CipherAlgorithm.Aes, CommandProtocolManager.MAC_ALGORITHM));
        // The key for LOCK_ID expires an hour from now and carries no grant id, unlike the one in
        // LockSdkTest.
        server.keys.put(LockSdkTest.LOCK_ID, new CryptArtifacts("key1", LockSdkTest.LOCK_ID, null, LockSdkTest.KEY, LockSdkTest.KEY_REF, null,
                DateUtils.formatDate(new Date(System.currentTimeMillis() + 3600000)), 0, null, null));
        sdk = new ServiceFactory.Builder(ApplicationProvider.<Application>getApplicationContext())
                .setServer(server.baseUri(), null)
                .setLockTransceivers(lockId -> StandInLockConnection.transceiver(lock))
                .setCloudMessageSource(new CloudMessageSource() {
                    @Override
                    public ValueSource<String> tokenChanges() {
                        return pushTokens;
                    }

                    @Override
                    public ValueSource<CloudMessage> cloudMessages() {
                        return pushMessages;
                    }
                })
                .setTokenRefreshHandler(new TokenRefreshHandler() {
                    @Override
                    public Promise<String> refreshAuthenticationAsync(String userId, CancellationToken ct) {
                        return Tasks.fromException(refreshFailure);
                    }

                    @Override
                    public void onRefreshFailed(String userId) {
                        failedRefreshes.add(userId);
                    }
                })
                .build();
    }

    @After
    public void tearDown() throws Exception {
        server.close();
    }

    private InternalUser logInWithKey() throws AsyncException {
        // Logs in with a server-issued token, then pulls the key for LOCK_ID as of now so commands
        // can be sealed.
        InternalUser user = await(sdk.getUserManager().logIn("u1", server.issueToken("u1"), CancellationTokens.NONE));
        await(sdk.getKeyManager().queryCryptArtifacts("u1", user.getMobileId(), LockSdkTest.LOCK_ID, null, new Date(), CancellationTokens.NONE));
        return user;
    }

    /**
     * Returns the root cause of a failed promise and throws AssertionError if the promise
     * succeeded, so a success cannot pass unnoticed.
     */
    private static Exception failureOf(Promise<?> promise) {
        try {
            await(promise);
        } catch (AsyncException e) {
            return e.getRootCause();
        }
        throw new AssertionError("promise succeeded");
    }

    /**
     * The connection is passed straight to the facade, so each test decides which lock and clock
     * state it carries.
     */
    private CommandResult open(StandInLockConnection connection) throws AsyncException {
        return await(sdk.getCommandExecutionFacade().executeCommand(connection, CancellationTokens.NONE));
    }

    @Test
    public void restErrorsBecomeTkExceptionsOrServerCommunicationErrors() throws Exception {
        InternalUser user = logInWithKey();
        // Asking for an unknown grant id makes the server's error surface as a TkException with
        // code NotFound.
        TkException notFound = (TkException) failureOf(sdk.getKeyManager().requestGrant("u1", "nope", true, CancellationTokens.NONE));
        assertEquals("NotFound", notFound.getErrorCode());
        // 204 gives null: no revocation list, nothing changes.
        await(sdk.getKeyManager().updateRevocationList("u1", user.getMobileId(), LockSdkTest.LOCK_ID, CancellationTokens.NONE));
        // Dropped connections give no HTTP reply at all, and that case must come out as
        // ServerCommunicationException rather than a TkException.
        server.dropConnections = true;
        assertTrue(failureOf(sdk.getConfigProvider().fetchConfig(CancellationTokens.NONE)) instanceof ServerCommunicationException);
    }

    @Test
    public void failedRefreshWipesAuthOnlyForRefreshFailedCode() throws Exception {
        InternalUser user = logInWithKey();
        // After this the server answers u1's calls with 401, which starts a refresh through the
        // handler set in setUp.
        server.expireTokens("u1");
        // A failure without an error code keeps the user's auth and gives the 401.
        refreshFailure = new TkException();
        // The refresh fails without an error code, so the first call's 401 is what the caller gets
        // back.
        TkException unauthorized = (TkException) failureOf(sdk.getKeyManager().updatePushPackages("u1", user.getMobileId(), LockSdkTest.LOCK_ID, CancellationTokens.NONE));
        assertEquals("Unauthorized", unauthorized.getErrorCode());
        assertTrue(failedRefreshes.isEmpty());

        // With the refresh-failed code, onRefreshFailed runs once for u1 and the user's stored
        // auth is dropped.
        refreshFailure = new TkException(new TkErrorDescriptor("AuthenticationErrorCodes.TokenRefreshFailed", "gone", null));
        failureOf(sdk.getKeyManager().updatePushPackages("u1", user.getMobileId(), LockSdkTest.LOCK_ID, CancellationTokens.NONE));
        assertEquals(Arrays.asList("u1"), failedRefreshes);
        // With the auth gone, the next call fails with this message and no refresh-failed callback
        // is added.
        assertEquals("User authentication is unknown.",
                failureOf(sdk.getKeyManager().updatePushPackages("u1", user.getMobileId(), LockSdkTest.LOCK_ID, CancellationTokens.NONE)).getMessage());
    }

    @Test
    public void commandRulesForVersionMissingClockAndDriftedRefusal() throws Exception {
        logInWithKey();
        // A null connection gives UnknownTagType instead of an exception.
        assertEquals(CommandResult.CommandResultCode.UnknownTagType,
                await(sdk.getCommandExecutionFacade().executeCommand(null, CancellationTokens.NONE)).getCommandResultCode());
        // A version 5 lock with no key is refused as LockVersionTooOld, so the version check
        // decides even though no key is set.
        StandInLock old = new StandInLock(LockSdkTest.PHYSICAL_ID, 5, null);
        assertEquals(CommandResult.CommandResultCode.LockVersionTooOld, open(new StandInLockConnection(old, sdk.getClock())).getCommandResultCode());

        // Without a server time the clock checks are skipped and the command runs.
        StandInLockConnection noClock = new StandInLockConnection(lock, sdk.getClock());
        // Clearing the connection's clock time leaves no server time for the command to check the
        // lock's clock against.
        noClock.getConnectionState().setClockTime(null);
        assertEquals(CommandResult.CommandResultCode.Ok, open(noClock).getCommandResultCode());

        // Refused at a time while the lock's clock was 20 minutes off: its date is reported invalid.
        lock.drift = 20 * 60000;
        // With allowedFrom at Long.MAX_VALUE the lock refuses at any time, and with its clock 20
        // minutes (1,200,000 ms) off the refusal must be reported as LockDateTimeInvalid, both for
        // the user command and overall.
        lock.allowedFrom = Long.MAX_VALUE;
        CommandResult refused = open(new StandInLockConnection(lock, sdk.getClock()));
        assertEquals(UserCommandResultCode.LockDateTimeInvalid, refused.getUserCommandResults().get(0).getUserCommandResultCode());
        assertEquals(CommandResult.CommandResultCode.LockDateTimeInvalid, refused.getCommandResultCode());
    }

    @Test
    public void passThroughRecordsGoToServer() throws Exception {
        logInWithKey();
        // The lock returns these bytes as a pass-through record, which the SDK must upload after
        // the command finishes.
        lock.passThroughRecord = new byte[] {1, 2, 3};
        assertEquals(CommandResult.CommandResultCode.Ok, open(new StandInLockConnection(lock, sdk.getClock())).getCommandResultCode());
        // The upload runs in the background, so the looper is idled until the server has a package
        // or 10 seconds pass.
        long end = System.currentTimeMillis() + 10000;
        while (server.ttcpPackages.isEmpty() && System.currentTimeMillis() < end)
            ShadowLooper.shadowMainLooper().idle();
        // The record is filed under LOCK_ID as its key id, with its bytes unchanged.
        assertEquals(LockSdkTest.LOCK_ID, server.ttcpPackages.get(0).getKeyId());
        assertArrayEquals(new byte[] {1, 2, 3}, server.ttcpPackages.get(0).getData());
    }

    @Test
    public void pushTokenIsSentAndPushTriggersPoll() throws Exception {
        InternalUser user = logInWithKey();
        // The token change must reach the server as this mobile's push token without any explicit
        // call.
        pushTokens.signal("push-1");
        long end = System.currentTimeMillis() + 10000;
        while (!"push-1".equals(server.mobiles.get(user.getMobileId()).getPushToken()) && System.currentTimeMillis() < end)
            ShadowLooper.shadowMainLooper().idle();
        assertEquals("push-1", server.mobiles.get(user.getMobileId()).getPushToken());

        // A DeleteKey notification is queued for this mobile, and the push message that follows
        // must start a poll that finds and handles it.
        server.notifications.put(user.getMobileId(), new ArrayList<>(Arrays.asList(
                new Notification("n1", Notification.NotificationType.DeleteKey, LockSdkTest.LOCK_ID, null, null))));
        pushMessages.signal(new CloudMessage(CloudMessage.CloudMessageEventType.NotificationAvailable));
        // This wait shares the deadline set for the token wait, so both together get 10 seconds.
        while (server.completedNotifications.isEmpty() && System.currentTimeMillis() < end)
            ShadowLooper.shadowMainLooper().idle();
        assertEquals(Arrays.asList("n1 completed=true"), server.completedNotifications);
        // Handling the DeleteKey notification removes the stored key for LOCK_ID.
        assertNull(sdk.getKeyManager().getCryptArtifactsByLock("u1", user.getMobileId(), LockSdkTest.LOCK_ID));
    }

    @Test
    public void relayReportsBrokenLockLinkAsLockCommunicationError() throws Exception {
        // The link connects but every send and receive fails with an IOException, as with a lock
        // that went out of range.
        DataTransceiver broken = new DataTransceiver() {
            @Override
            public Promise<Void> connectAsync(CancellationToken ct) {
                return Tasks.completed();
            }

            @Override
            public Promise<Void> sendAsync(byte[] data, CancellationToken ct) {
                return Tasks.fromException(new java.io.IOException("lock gone"));
            }

            @Override
            public Promise<byte[]> receiveAsync(CancellationToken ct) {
                return Tasks.fromException(new java.io.IOException("lock gone"));
            }

            @Override
            public Promise<Void> disconnectAsync() {
                return Tasks.completed();
            }
        };
        // The relay is called directly against the server's sync endpoint, and the IOException
        // must surface as a TkException with code ValidityError.LockCommunicationError.
        TkException failure = (TkException) failureOf(new DataConnectionRelayImpl(new NeoWebSocketFactory(null)).relayAsync(
                null, broken, server.baseUri() + "/api/v1/Direct/LockSync/Synchronize?pv=4", 2000, null, CancellationTokens.NONE));
        assertEquals("ValidityError.LockCommunicationError", failure.getErrorCode());
    }

    @Test
    public void requestsCarryClientHeadersAndUserBearer() throws Exception {
        logInWithKey();
        // requests and requestHeaders are indexed alike, so the login's position in one finds its
        // headers in the other, whose names are lowercase.
        int login = server.requests.indexOf("PUT /api/v1/Users/u1/Mobiles");
        java.util.Map<String, String> headers = server.requestHeaders.get(login);
        // The login is sent with a Bearer header holding the token the server issued, which starts
        // with tok.
        assertTrue(headers.get("authorization").startsWith("Bearer tok"));
        // The client header is JSON whose appId is the app's package name.
        com.google.gson.JsonObject client = new com.google.gson.Gson().fromJson(headers.get("x-tapkey-client"), com.google.gson.JsonObject.class);
        assertEquals(ApplicationProvider.<Application>getApplicationContext().getPackageName(), client.get("appId").getAsString());
        java.util.Locale locale = java.util.Locale.getDefault();
        // accept-language is the language alone when the locale has no country, otherwise
        // language-country, for example en-US.
        assertEquals(locale.getCountry().isEmpty() ? locale.getLanguage() : locale.getLanguage() + "-" + locale.getCountry(),
                headers.get("accept-language"));
        await(sdk.getConfigProvider().fetchConfig(CancellationTokens.NONE));
        // The config fetch is sent without an authorization header, even with a user logged in.
        assertNull(server.requestHeaders.get(server.requests.indexOf("GET /api/v1/Config")).get("authorization"));
    }
}
