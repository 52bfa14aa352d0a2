/*
 * Covers the main paths of the SDK that ServiceFactory.Builder assembles, run against
 * StandInLockServer and StandInLock. These are login and key sync, grant and revocation-list
 * updates, opening a lock with a nonce retry and a time window, clock resync through the relay,
 * notification polling, and token refresh. The refresh handler records each user id. It answers at
 * once with a fresh server token, or, once a test sets heldRefresh, waits on that promise so
 * callers sharing one refresh can be observed. LockSdkRulesTest reuses the constants and await
 * from here. SDK work is posted to the main looper, so await and the wait loops idle the shadow
 * looper until a result appears or 10 seconds pass.
 */
package app.lock;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.Base64;

import androidx.test.core.app.ApplicationProvider;

import com.zallevo.mobile.concurrent.AsyncException;
import com.zallevo.mobile.model.CommandResult;
import com.zallevo.mobile.model.CommandResult.UserCommandResult.UserCommandResultCode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.async.CancellationToken;
import app.async.CancellationTokenSource;
import app.async.CancellationTokens;
import app.async.Promise;
import app.async.PromiseSource;
import app.async.Tasks;
import auth.TokenRefreshHandler;
import com.dalronor.tapkey.internal.TapKeyImpl;
import com.dalronor.tapkey.internal.TapKeyOpeningProviderImpl;
import com.dalronor.tapkey.internal.login.LoginTapKeyUseCaseImpl;
import com.dalronor.tapkey.internal.open.OpenTapKeyUseCaseImpl;
import net.dalsalix.crypt.CipherAlgorithm;
import net.dalsalix.mc.model.CryptArtifacts;
import net.dalsalix.mc.model.Grant;
import net.dalsalix.mc.model.InternalUser;
import net.dalsalix.mc.model.Lock;
import net.dalsalix.mc.model.LockType;
import net.dalsalix.mc.model.Notification;
import net.dalsalix.mc.model.RevocationListDto;
import net.dalsalix.mc.model.SymmetricKey;
import standin.StandInLock;
import standin.StandInLockConnection;
import standin.StandInLockServer;
import utils.DateUtils;

/** The lock SDK as its factory joins it, against the stand-in server and lock. */
@RunWith(RobolectricTestRunner.class)
public class LockSdkTest {
    /**
     * The last byte is cast because 0xFE is beyond the range of a signed byte.
     */
    static final byte[] PHYSICAL_ID = {0x10, 0x20, 0x30, (byte) 0xFE};
    /**
     * Server maps and the key store index keys by this unwrapped Base64 string, while
     * parseLockType takes the raw PHYSICAL_ID bytes.
     */
    static final String LOCK_ID = Base64.encodeToString(PHYSICAL_ID, Base64.NO_WRAP);
    static final byte[] KEY_REF = {2, 0, 'k', '1', 1, 2, 3, 4, 1, 0, 'x', 5, 6, 7, 8, 0, 0, 9, 9, 9, 9};
    /**
     * The lock and the server's artifacts share these 16 ASCII bytes as the key, so both sides
     * seal and check commands with the same secret.
     */
    static final byte[] KEY = "0123456789abcdef".getBytes();

    StandInLockServer server;
    StandInLock lock;
    ServiceFactory sdk;
    final List<String> refreshes = new ArrayList<>();
    /**
     * While this is null every refresh succeeds at once, and a test sets it to hold the refresh
     * open until it calls setResult.
     */
    PromiseSource<String> heldRefresh;

    /**
     * The loop polls until the promise has a completed result. idle runs tasks posted to the main
     * looper and yield lets other threads move on. A promise still pending after 10 seconds leaves
     * getCompletedResult null, and a failed one throws AsyncException from get, which is what
     * failureOf in LockSdkRulesTest catches.
     */
    static <T> T await(Promise<T> promise) throws AsyncException {
        long end = System.currentTimeMillis() + 10000;
        while (promise.getCompletedResult() == null && System.currentTimeMillis() < end) {
            ShadowLooper.shadowMainLooper().idle();
            Thread.yield();
        }
        return promise.getCompletedResult().get();
    }

    @Before
    public void setUp() throws Exception {
        server = new StandInLockServer();
        lock = new StandInLock(PHYSICAL_ID, 20, new SymmetricKey(KEY_REF, KEY, CipherAlgorithm.Aes, CommandProtocolManager.MAC_ALGORITHM));
        // This key names grant1, so syncing it also fetches that grant, which binds LOCK_ID to
        // lock type door.
        server.keys.put(LOCK_ID, new CryptArtifacts("key1", LOCK_ID, "grant1", KEY, KEY_REF, null,
                DateUtils.formatDate(new Date(System.currentTimeMillis() + 3600000)), 0, null, null));
        server.grants.put("grant1", new Grant("grant1", new Lock(LOCK_ID, new LockType("door"))));
        TokenRefreshHandler refresher = new TokenRefreshHandler() {
            @Override
            public Promise<String> refreshAuthenticationAsync(String userId, CancellationToken ct) {
                // Each refresh call is recorded, so a test can count refreshes across all callers.
                refreshes.add(userId);
                // A held refresh ends when the test says, or fails once its token is cancelled.
                return heldRefresh != null ? heldRefresh.getPromise().cancelable(ct, true) : Tasks.fromResult(server.issueToken(userId));
            }

            @Override
            public void onRefreshFailed(String userId) {
            }
        };
        sdk = new ServiceFactory.Builder(ApplicationProvider.<Application>getApplicationContext())
                .setServer(server.baseUri(), null)
                .setLockTransceivers(lockId -> StandInLockConnection.transceiver(lock))
                .setBleServiceId("6e400001-b5a3-f393-e0a9-e50e24dcca9e")
                .setTokenRefreshHandler(refresher)
                .build();
    }

    @After
    public void tearDown() throws Exception {
        server.close();
    }

    private InternalUser logInWithKey() throws AsyncException {
        InternalUser user = await(sdk.getUserManager().logIn("u1", server.issueToken("u1"), CancellationTokens.NONE));
        await(sdk.getKeyManager().queryCryptArtifacts("u1", user.getMobileId(), LOCK_ID, null, new Date(), CancellationTokens.NONE));
        // The key's grant is fetched in the background; wait for it.
        long end = System.currentTimeMillis() + 10000;
        // parseLockType returns null until the background grant fetch has stored the lock type, so
        // this loop is what makes the grant available to tests.
        while (sdk.getKeyManager().parseLockType(PHYSICAL_ID) == null && System.currentTimeMillis() < end)
            ShadowLooper.shadowMainLooper().idle();
        return user;
    }

    private CommandResult open() throws AsyncException {
        return await(sdk.getCommandExecutionFacade().executeCommand(new StandInLockConnection(lock, sdk.getClock()), CancellationTokens.NONE));
    }

    @Test
    public void logsInSyncsKeysAndFetchesGrantAndRevocationList() throws Exception {
        InternalUser user = logInWithKey();
        // The server's login record ties the new mobile id to u1.
        assertEquals("u1", server.mobileUsers.get(user.getMobileId()));
        assertEquals(Collections.singletonList(user), sdk.getInternalUserManager().listUsers());
        KeyManagerImpl keys = sdk.getKeyManager();
        CryptArtifacts stored = keys.getCryptArtifactsByLock("u1", user.getMobileId(), LOCK_ID);
        assertArrayEquals(KEY, stored.getKey());
        // A fresh key is served from the store without asking the server again.
        assertTrue(await(keys.queryCryptArtifacts("u1", user.getMobileId(), LOCK_ID, 0L, new Date(), CancellationTokens.NONE)).isCached());
        assertEquals(1, server.keyRequests.size());

        // The grant is fetched after the key; it tells the lock's type.
        Grant grant = await(keys.requestGrant("u1", "grant1", false, CancellationTokens.NONE));
        // The grant's bound lock carries the physical id in the Base64 form of LOCK_ID.
        assertEquals(LOCK_ID, grant.getBoundLock().getPhysicalLockId());
        assertEquals("door", keys.parseLockType(PHYSICAL_ID).getName());

        server.revocationLists.put(LOCK_ID, new RevocationListDto(new byte[] {4, 2}, 7));
        // The list with serial 7 is stored on the key's artifacts.
        await(keys.updateRevocationList("u1", user.getMobileId(), LOCK_ID, CancellationTokens.NONE));
        assertEquals(7, keys.getCryptArtifactsByLock("u1", user.getMobileId(), LOCK_ID).getRclSerialNumber());
        // An older list does not replace a newer one.
        server.revocationLists.put(LOCK_ID, new RevocationListDto(new byte[] {1}, 3));
        await(keys.updateRevocationList("u1", user.getMobileId(), LOCK_ID, CancellationTokens.NONE));
        // Serial 3 is lower than the stored 7, so the stored bytes stay {4, 2}.
        assertArrayEquals(new byte[] {4, 2}, keys.getCryptArtifactsByLock("u1", user.getMobileId(), LOCK_ID).getRevocationList());
    }

    @Test
    public void runsLockCommandRetryingExpiredNonceAndReportingTimeWindow() throws Exception {
        logInWithKey();
        // A plain open succeeds, the lock counts one opening, and the reply carries battery warn
        // level 0.
        CommandResult result = open();
        assertEquals(CommandResult.CommandResultCode.Ok, result.getCommandResultCode());
        assertEquals(1, lock.opened);
        assertEquals(Integer.valueOf(0), result.getBatteryWarnLevel());

        // The nonce the connection read is stale: the lock says so with a new one, the command is retried.
        StandInLockConnection stale = new StandInLockConnection(lock, sdk.getClock());
        // The nonce expires after the connection has already read it, so the first attempt goes
        // out with a stale nonce.
        lock.expireNonce();
        // The log is cleared so it holds only this command's events.
        lock.log.clear();
        result = await(sdk.getCommandExecutionFacade().executeCommand(stale, CancellationTokens.NONE));
        assertEquals(CommandResult.CommandResultCode.Ok, result.getCommandResultCode());
        // Exactly one refusal followed by one opening shows a single retry with the lock's new
        // nonce.
        assertEquals(Arrays.asList("nonce expired", "opened"), lock.log);

        // The permission starts an hour from now, so the lock refuses.
        lock.allowedFrom = System.currentTimeMillis() + 3600000;
        result = open();
        assertEquals(UserCommandResultCode.UnauthorizedAtThisTime, result.getUserCommandResults().get(0).getUserCommandResultCode());
        // The refused command leaves the count at 2, the opening from the nonce test included.
        assertEquals(2, lock.opened);
    }

    @Test
    public void resyncsDriftedLockClockThroughRelay() throws Exception {
        logInWithKey();
        // The lock clock is 5 minutes (300,000 ms) off and the permission ends one minute from
        // now.
        lock.drift = 5 * 60000;
        lock.allowedUntil = System.currentTimeMillis() + 60000;
        CommandResult result = open();
        // The open must set the lock's clock: the log shows it, the drift ends under 5 seconds,
        // and the server saw a time-hinted sync request.
        assertTrue(lock.log.toString(), lock.log.contains("clock set"));
        assertTrue(Math.abs(lock.drift) < 5000);
        assertEquals(CommandResult.CommandResultCode.Ok, result.getCommandResultCode());
        assertTrue(server.requests.stream().anyMatch(r -> r.startsWith("GET /api/v1/Direct/LockSync/Synchronize?pv=4&hint=time")));
    }

    @Test
    public void pollsAndHandlesNotifications() throws Exception {
        InternalUser user = logInWithKey();
        // The soft flag rides on the RenewKey notification.
        Map<String, Object> soft = new HashMap<>();
        soft.put("soft", true);
        server.revocationLists.put(LOCK_ID, new RevocationListDto(new byte[] {5}, 9));
        server.notifications.put(user.getMobileId(), new ArrayList<>(Arrays.asList(
                new Notification("n1", Notification.NotificationType.UpdateRcl, LOCK_ID, null, null),
                new Notification("n2", Notification.NotificationType.RenewKey, LOCK_ID, "key1", soft),
                new Notification("n3", Notification.NotificationType.DeleteKey, LOCK_ID, "key1", null))));
        await(sdk.getNotificationManager().pollAll(CancellationTokens.NONE));
        // Each notification is reported once, in order, and the soft renewal is reported as not
        // completed.
        assertEquals(Arrays.asList("n1 completed=true", "n2 completed=false", "n3 completed=true"), server.completedNotifications);
        assertTrue(server.notifications.get(user.getMobileId()).isEmpty());
        // The renewal asked the server again; the deletion dropped the key.
        assertEquals(2, server.keyRequests.size());
        assertEquals(null, sdk.getKeyManager().getCryptArtifactsByLock("u1", user.getMobileId(), LOCK_ID));
        // A key that is gone is not deleted again.
        assertFalse(sdk.getKeyManager().deleteCryptArtifacts("u1", user.getMobileId(), LOCK_ID, "key1"));
    }

    @Test
    public void expiredTokenIsRefreshedOnceAndCallRetried() throws Exception {
        InternalUser user = logInWithKey();
        // u1's next call gets a 401, which must start exactly one refresh.
        server.expireTokens("u1");
        await(sdk.getKeyManager().updatePushPackages("u1", user.getMobileId(), LOCK_ID, CancellationTokens.NONE));
        assertEquals(Collections.singletonList("u1"), refreshes);
        // PushPackages is requested twice: once for the 401 and once as the retry with the new
        // token.
        assertEquals(2, server.requests.stream().filter(r -> r.endsWith("/PushPackages")).count());
        // The fetched packages are read and deleted by the device they were fetched for.
        assertNotNull(sdk.getKeyManager().getPushPackages(user.getMobileId()));
        // Deleting by mobile id removes the packages, so a later read gives null.
        sdk.getKeyManager().deletePushPackages(user.getMobileId());
        assertNull(sdk.getKeyManager().getPushPackages(user.getMobileId()));
    }

    @Test
    public void oneCallerCancellingDoesNotCancelTheSharedRefresh() throws Exception {
        InternalUser user = logInWithKey();
        server.expireTokens("u1");
        // The refresh is held open so a second caller can arrive while it is still running.
        heldRefresh = new PromiseSource<>();
        CancellationTokenSource first = new CancellationTokenSource();
        sdk.getKeyManager().updatePushPackages("u1", user.getMobileId(), LOCK_ID, first.getToken());
        long end = System.currentTimeMillis() + 10000;
        // Waits until the first caller has actually started the refresh.
        while (refreshes.isEmpty() && System.currentTimeMillis() < end)
            ShadowLooper.shadowMainLooper().idle();
        // The second call arrives while the refresh is held, so it must join it and not start
        // another.
        Promise<Void> second = sdk.getKeyManager().updatePushPackages("u1", user.getMobileId(), LOCK_ID, CancellationTokens.NONE);
        // Had the refresh run under the first caller's token, this cancel would fail the held
        // promise and take the second call down with it.
        first.cancel();
        // Releasing the refresh must complete the second call, and the refresh log must still show
        // one entry.
        heldRefresh.setResult(server.issueToken("u1"));
        await(second);
        assertEquals(Collections.singletonList("u1"), refreshes);
    }

    @Test
    public void appOpensDoorThroughOpeningProvider() throws Exception {
        // The app-side login use case is built on the SDK's user manager, and the opening provider
        // below reuses it.
        LoginTapKeyUseCaseImpl login = new LoginTapKeyUseCaseImpl(sdk.getUserManager());
        InternalUser user = await(login.logIn("u1", server.issueToken("u1")));
        await(sdk.getKeyManager().queryCryptArtifacts("u1", user.getMobileId(), LOCK_ID, null, new Date(), CancellationTokens.NONE));
        // The provider combines that login with an open use case built on the BLE communicator and
        // the command facade, so an open from the app side reaches the same command path.
        TapKeyOpeningProviderImpl provider = new TapKeyOpeningProviderImpl(
                new TapKeyImpl(login, new OpenTapKeyUseCaseImpl(sdk.getBleLockCommunicator(), sdk.getCommandExecutionFacade())));
        CommandResult result = await(provider.open(new StandInLockConnection(lock, sdk.getClock())));
        assertEquals(CommandResult.CommandResultCode.Ok, result.getCommandResultCode());
        // The app-side open must reach the lock exactly once.
        assertEquals(1, lock.opened);
    }
}
