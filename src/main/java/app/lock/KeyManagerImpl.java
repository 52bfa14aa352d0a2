package app.lock;

import android.util.Base64;

import utils.DateUtils;
import util.Logger;
import util.Notifier;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import storage.Store;

import app.async.CancellationToken;
import app.async.CancellationTokens;
import app.async.Future;
import app.async.Listener;
import app.async.Promise;
import app.async.Tasks;

import net.dalsalix.mc.model.CryptArtifacts;
import net.dalsalix.mc.model.Grant;
import net.dalsalix.mc.model.InternalUser;
import net.dalsalix.mc.model.KeyRequest;
import net.dalsalix.mc.model.Lock;
import net.dalsalix.mc.model.LockType;
import net.dalsalix.mc.model.PushPackage;
import net.dalsalix.mc.model.QueryCryptArtifactsResult;
import net.dalsalix.mc.model.RevocationListDto;
import net.dalsalix.mc.rest.ApiUrlBuilder;
import net.dalsalix.mc.rest.Request;

import functional.Action;
import functional.Callback;
import functional.Subscribable;

import clock.ClockProvider;

/**
 * Implementation of the key manager.
 */
public class KeyManagerImpl implements LockRestApi{
    private static final String logTag = KeyManagerImpl.class.getSimpleName();

    private final ClockProvider timeProvider;
    private final Store<CryptArtifacts> artifactStore;
    private final Store<Grant> grantStore;
    private final ApiUrlBuilder urlBuilder;
    private final RestRequester requester;
    private final Notifier<Void> changeNotifier;
    private final UserRepository userRepository;

    /** Asynchronous crypt artifact queries that are currently pending, indexed by <DeviceId>;##;<KeyId>. */
    private final Map<String, Promise<QueryCryptArtifactsResult>> pendingQueries = new HashMap<>();
    private final Store<PushPackage.List> pushPackageStore;

    /**
     * The change notifier is created here and never injected, so only this instance signals it.
     * The subscription ties the cached data to the current user.
     */
    public KeyManagerImpl(final ClockProvider timeProvider,
                          final Store<CryptArtifacts> artifactStore,
                          final Store<Grant> grantStore,
                          final Store<PushPackage.List> pushPackageStore,
                          final ApiUrlBuilder dataUrlBuilder,
                          final RestRequester requester,
                          final Subscribable<InternalUser> userRepositoryOnUserChanged,
                          final UserRepository userRepository) {
        this.timeProvider = timeProvider;
        this.artifactStore = artifactStore;
        this.grantStore = grantStore;
        this.pushPackageStore = pushPackageStore;
        this.urlBuilder = dataUrlBuilder;
        this.requester = requester;
        this.userRepository = userRepository;

        this.changeNotifier = new Notifier<>();

        // On every user change, the data belonging to the previous user is dropped.
        userRepositoryOnUserChanged.subscribe(this::onUserChanged);
    }

    /** Deletes the grant from the local store. */
    private void deleteGrant(String userId, String grantId) {

        // Removes without signalling the change notifier; callers decide whether to signal.
        this.grantStore.remove(userId, grantId);
    }

    /** Stores the new grant in the local store and fires the changed event, if the grant was changed.
     * @param oldGrant The grant that was replaced. May be null.
     * @param newGrant The new grant. May be null, in which case the stored grant is removed.
     * @return Returns the new grant.
     * */
    private Grant storeGrant(String userId, String grantId, Grant oldGrant, Grant newGrant) {
        // A null grant from the server removes the locally stored one instead of storing null.
        if (newGrant == null) {
            this.grantStore.remove(userId, grantId);
        } else {
            this.grantStore.put(userId, grantId, newGrant);
        }

        // Fire changed event, if the grant was actually changed.
        if ((newGrant != null && !newGrant.equals(oldGrant)) || (newGrant == null && oldGrant != null)) {
            this.changeNotifier.signal(null);
        }

        return newGrant;
    }

    /**
     * The argument is the previous user. Artifacts stored under that user's mobile id and all of
     * that user's grants are removed, and listeners are always signalled.
     */
    private void onUserChanged(InternalUser oldUser) {
        String deviceId = oldUser.getMobileId();
        this.artifactStore.remove(deviceId);
        this.grantStore.remove(oldUser.getId());
        this.changeNotifier.signal(null);
    }

    /**
     * Adds newly received crypt artifacts to the store, merging them with the original ones if both have the same id.
     * @param deviceId User Device Identifier.
     * @param userId User identifier.
     * @param original Original crypt artifacts that are replaced by the new ones.
     * @param cryptArtifacts Newly received crypt artifacts.
     * @return The query result holding the new crypt artifacts.
     */
    private QueryCryptArtifactsResult mergeArtifacts(String deviceId, String userId, CryptArtifacts original, CryptArtifacts cryptArtifacts) {
        if (cryptArtifacts != null && cryptArtifacts.getNow() != null) {
            // If the response contains a time, update timeProvider to calibrate towards the server time.
            this.timeProvider.updateFromServer(cryptArtifacts.getNow());
        }

        // Collects every store change so listeners are signalled at most once per merge.
        boolean isStoreModified = false;

        if (cryptArtifacts == null || original == null || cryptArtifacts.getId() == null || !cryptArtifacts.getId().equals(original.getId())) {
            // The specified crypt artifacts are invalid or cannot be merged with the original artifacts, so we
            // delete the original artifacts from the store.

            if (original != null && original.getLockId() != null) {
                // Removal needs the lock id because artifacts are stored per device and lock id.
                this.artifactStore.remove(deviceId, original.getLockId());
                isStoreModified = true;
            }
        } else {
            // append original values if not set explicitly
            if(cryptArtifacts.getKey() == null)
                cryptArtifacts.setKey(original.getKey());
            if(cryptArtifacts.getMobileArtifacts() == null)
                cryptArtifacts.setMobileArtifacts(original.getMobileArtifacts());
            if (cryptArtifacts.getServerItems() == null)
                cryptArtifacts.setServerItems(original.getServerItems());
        }

        // The previous grant is dropped when the response has no grant or a different grant id.
        // Without a user id nothing is removed, because grants are stored per user.
        if (userId != null && original != null && original.getGrantId() != null && (cryptArtifacts == null || !original.getGrantId().equals(cryptArtifacts.getGrantId()))) {
            this.deleteGrant(userId, original.getGrantId());
        }

        if (cryptArtifacts != null) {
            // Insert into the crypt artifact store, if the lock ID is valid.
            if (cryptArtifacts.getLockId() != null) {
                // Artifacts without a lock id are still returned but never stored.
                this.artifactStore.put(deviceId, cryptArtifacts.getLockId(), cryptArtifacts);
                isStoreModified = true;
            }

            Logger.info(logTag, "Querying new crypt artifacts: completed, starting querying grants.");

            // The grant is always refetched and not awaited. Its failure is only logged and never
            // fails the artifacts result.
            if (userId != null && cryptArtifacts.getGrantId() != null) {

                // Not linked to the caller's token, so cancelling the query does not cancel this
                // grant request.
                requestGrant(userId, cryptArtifacts.getGrantId(), true, CancellationTokens.NONE)
                        .onComplete(new Listener<Grant>() {
                            @Override
                            public void onCompleted(Future<? extends Grant> future) {
                                try{
                                    // Calling get on the completed future surfaces its failure so
                                    // it can be logged.
                                    future.get();
                                    Logger.info(logTag, "Querying key grant: completed.");
                                } catch (Exception failure) {
                                    Logger.exception(logTag, "Querying key grant: failed.", failure);
                                }
                            }
                        });
            }
        }

        if (isStoreModified) {
            // Inform listeners that the crypt artifact store has been modified.
            this.changeNotifier.signal(null);
        }

        // Always reported as not cached, even when the response held no artifacts and the result
        // wraps null.
        return new QueryCryptArtifactsResult(cryptArtifacts, false /* isCached */);
    }

    /**
     * Returns true when the artifacts must be fetched again. A missing time, a missing or empty
     * expiry, an unparsable expiry, and a newer revocation list without an attached one all count
     * as stale.
     */
    private boolean isStale(final CryptArtifacts cryptArtifacts, final Long knownRclSerialNumber, final Date currentTime) {
        if (currentTime == null) {
            // If we don't know the current time, we cannot determine whether the crypt artifacts are stale.
            return true;
        }

        if (cryptArtifacts == null
                || cryptArtifacts.getValidBefore() == null
                || "".equals(cryptArtifacts.getValidBefore())) {
            // There are no crypt artifacts yet or they don't contain an expiry date, so we treat them as stale.
            return true;
        }

        // Example: known serial 5, artifacts serial 7, no list attached: stale. A null known
        // serial is treated as older.
        if (cryptArtifacts.getRevocationList() == null && (knownRclSerialNumber == null || knownRclSerialNumber < cryptArtifacts.getRclSerialNumber())) {
            // There's no RCL attached and a new RCL is available, so we treat the crypt artifacts as stale.
            return true;
        }

        final Date expiryDate;
        try {
            expiryDate = DateUtils.parseDate(cryptArtifacts.getValidBefore());
        } catch (Exception failure) {
            Logger.error(logTag, "Couldn't parse old crypt artifacts date.", failure);
            // Regard the crypt artifacts as stale if we're unable to parse the expiry date.
            return true;
        }

        // Expiry is exclusive: at exactly validBefore the artifacts are already stale.
        return !currentTime.before(expiryDate);
    }

    @Override
    public CryptArtifacts getCryptArtifactsForUser(InternalUser user, String lockId) {
        // The user must not be null.
        return getCryptArtifactsByLock(user.getId(), user.getMobileId(), lockId);
    }

    @Override
    public Promise<QueryCryptArtifactsResult> queryCryptArtifacts(
            final String userId, final String deviceId, final String keyId, final Long knownRclSerialNo, final Date currentTime, final CancellationToken cancellationToken) {
        Logger.info(logTag, "Querying new crypt artifacts: begin");

        // Example: device "d1" and key "k1" give "d1;##;k1". A null id becomes the text "null".
        final String pendingQueryKey = deviceId + ";##;" + keyId;

        // A second call for the same device and key while a request is in flight gets that request
        // instead of starting another.
        if (this.pendingQueries.containsKey(pendingQueryKey)) {
            return this.pendingQueries.get(pendingQueryKey);
        }

        // Returns null for expired artifacts and removes them from the store as it does so.
        final CryptArtifacts old = getCryptArtifactsByLock(userId, deviceId, keyId);

        // isStale treats null as stale, so old is non-null in this branch.
        if (!this.isStale(old, knownRclSerialNo, currentTime)) {
            final QueryCryptArtifactsResult result = old != null
                    ? new QueryCryptArtifactsResult(old, /* isCached */ true)
                    : null;
            return Tasks.fromResult(result);

        }

        // Tells the server which artifacts the response replaces.
        KeyRequest.ReplacementInfo replacingHint = null;
        if (old != null) {
            replacingHint = new KeyRequest.ReplacementInfo(old.getId());
        }

        final String keyUrl = urlBuilder.getKeysUrl(deviceId, 0xFF);

        KeyRequest request = new KeyRequest(keyId, knownRclSerialNo, replacingHint);
        final Promise<QueryCryptArtifactsResult> requestOperation = this.requester.executeRequest(userId, keyUrl, Request.HttpMethod.POST, request, CryptArtifacts.class, cancellationToken)
                .then(new Callback<CryptArtifacts, QueryCryptArtifactsResult, Exception>() {
                    @Override
                    public QueryCryptArtifactsResult invoke(CryptArtifacts result) {
                        return mergeArtifacts(deviceId, userId, old, result);
                    }
                });

        // Registered before the removal handler is attached. The entry is removed whether the
        // request succeeds or fails, so a later call starts a new request.
        this.pendingQueries.put(pendingQueryKey, requestOperation);

        return requestOperation.doFinally(new Action<RuntimeException>() {
            @Override
            public void invoke() {
                pendingQueries.remove(pendingQueryKey);
            }
        });
    }

    @Override
    public List<PushPackage> getPushPackages(String deviceId) {
        return pushPackageStore.get("", deviceId);
    }

    @Override
    public CryptArtifacts getCryptArtifactsByLock(final String userId, final String deviceId, final String lockId) {
        // Expired artifacts are removed and never returned. A parse failure of validBefore is not
        // caught here.
        final CryptArtifacts result = this.artifactStore.get(deviceId, lockId);

        if (result == null) {
            return null;
        } else {
            if (result.getValidBefore() != null) {

                final Date now = timeProvider.current().getBestTime();
                final Date validBefore = DateUtils.parseDate(result.getValidBefore());
                // Strictly after: at exactly validBefore the artifacts are still returned,
                // although isStale already counts them as stale.
                if (now.after(validBefore)) {
                    // Passing the stored id makes the id check in deleteCryptArtifacts match, so the
                    // linked grant is removed too.
                    deleteCryptArtifacts(userId, deviceId, lockId, result.getId());
                    return null; // Return null, as the artifacts aren't valid anymore.
                }
            }

            return result;
        }
    }

    @Override
    public CryptArtifacts getCryptArtifactsByKey(final String userId, final String keyId) {
        // Looks up artifacts stored under an empty device id.
        return getCryptArtifactsByLock(userId, "", keyId);
    }

    @Override
    public void deletePushPackages(final String deviceId) {
        // Clears only the push packages of the device and signals listeners.
        this.pushPackageStore.remove("", deviceId);
        this.changeNotifier.signal(null);
    }

    @Override
    public Promise<Void> updatePushPackages(final String userId, final String deviceId, final String keyId, final CancellationToken cancellationToken) {
        // A Class cannot describe ArrayList<PushPackage>; the TypeToken keeps the generic element
        // type for deserialisation.
        final Type resultType = new TypeToken<ArrayList<PushPackage>>(){}.getType();
        final String relativeRestUrl = this.urlBuilder.getPushPackagesUrl(deviceId, keyId);
        Promise<ArrayList<PushPackage>> request = this.requester.executeTypedRequest(userId, relativeRestUrl, Request.HttpMethod.GET, null, resultType, cancellationToken);
        return request.then(new Callback<ArrayList<PushPackage>, Void, Exception>() {
            @Override
            public Void invoke(ArrayList<PushPackage> result) {
                PushPackage.List pushPackageList = new PushPackage.List(result);
                // The fetched packages are stored under the device id, which getPushPackages and
                // deletePushPackages read.
                pushPackageStore.put("", deviceId, pushPackageList);
                return null;
            }
        });
    }

    @Override
    public Promise<Void> updateRevocationList(
            final String userId, final String deviceId, final String keyId, final CancellationToken cancellationToken) {
        // Without stored artifacts nothing is requested and the promise completes with null.
        final CryptArtifacts artifacts = this.getCryptArtifactsByLock(userId, deviceId, keyId);
        if (artifacts == null) {
            return Tasks.fromResult(null); // Nothing to do!
        }

        final long rclSerialNumber = artifacts.getRclSerialNumber();
        final String relativeRestUrl = this.urlBuilder.getRclUrl(deviceId, keyId, rclSerialNumber);

        return this.requester
                .executeRequest(userId, relativeRestUrl, Request.HttpMethod.GET, null, RevocationListDto.class, cancellationToken)
                .then(new Callback<RevocationListDto, Void, Exception>() {
                    @Override
                    public Void invoke(RevocationListDto revocationListDto) {
                        // Read again after the response, since the artifacts may have expired or
                        // been replaced meanwhile. If they are gone, the promise fails.
                        final CryptArtifacts artifactsHolder = getCryptArtifactsByLock(userId, deviceId, keyId);
                        if (artifactsHolder == null) {
                            throw new IllegalStateException();
                        }

                        if (revocationListDto == null || revocationListDto.getRcl() == null) {
                            return null; // No new revocation list.
                        }

                        // Only a strictly older list is ignored. Example: stored serial 7,
                        // received 6: ignored; received 7: stored again.
                        if (artifactsHolder.getRclSerialNumber() > revocationListDto.getRclSerialNo()) {
                            return null; // The RCL we received is outdated. Ignore it!
                        }

                        artifactsHolder.setRclSerialNumber(revocationListDto.getRclSerialNo());
                        artifactsHolder.setRevocationList(revocationListDto.getRcl());

                        // Store the new revocation list.
                        artifactStore.put(deviceId, keyId, artifactsHolder);
                        changeNotifier.signal(null);

                        return null;
                    }
                });
    }

    @Override
    public boolean deleteCryptArtifacts(final String userId, final String deviceId, final String keyId, final String artifactsId) {
        // With a null id the artifacts are removed unconditionally. Otherwise they are removed
        // only if the stored id matches, and false is returned on mismatch.
        if (artifactsId != null) {
            final CryptArtifacts artifactsHolder = this.artifactStore.get(deviceId, keyId);
            if (artifactsHolder == null || !artifactsId.equals(artifactsHolder.getId())) {
                // The stored artifacts don't have the given id.
                return false;
            }

            // The linked grant is removed only when an id was given and it matched.
            if (userId != null && artifactsHolder.getGrantId() != null) {
                this.deleteGrant(userId, artifactsHolder.getGrantId());
            }
        }

        this.artifactStore.remove(deviceId, keyId);
        this.changeNotifier.signal(null);

        return true;
    }

    /**
     *
     * @param userId Id of the user on whose behalf the grant shall be retrieved.
     * @param keyGrantId Id of the grant to retrieve.
     * @param forceRefresh Whether to reload the grant from the server or to use the cached value.
     * @param cancellationToken CancellationToken to cancel the request.
     * @return A Task which yields the downloaded or fetched grant.
     */
    @Override
    public Promise<Grant> requestGrant(final String userId, final String keyGrantId, final boolean forceRefresh, final CancellationToken cancellationToken) {
        // A null grant id completes with null without reading the store.
        if (keyGrantId == null) {
            return Tasks.fromResult(null);
        }

        final Grant old;
        // A store failure is returned as a failed promise rather than thrown.
        try {
            old = this.grantStore.get(userId, keyGrantId);
        } catch (Exception failure) {
            return Tasks.fromException(failure);
        }

        // The server is asked only when a refresh is forced or nothing is cached.
        if (forceRefresh || old == null) {
            final String url = this.urlBuilder.getUserGrantUrl(userId, keyGrantId);
            // storeGrant compares against the cached grant to decide whether listeners are
            // signalled.
            return this.requester
                    .executeRequest(userId, url, Request.HttpMethod.GET, /* requestContent */ null, Grant.class, cancellationToken)
                    .then(grant -> KeyManagerImpl.this.storeGrant(userId, keyGrantId, old, grant));
        } else {
            return Tasks.fromResult(old);
        }
    }

    @Override
    public LockType parseLockType(byte[] physicalLockId) {
        // Searches the bound locks of every stored grant of every user. The first match wins, and
        // null means no grant knows the lock.
        if (physicalLockId == null) {
            return null;
        }

        final List<InternalUser> tkUsers = this.userRepository.listUsers();
        // NO_WRAP omits line breaks, so the encoding can be compared with the stored id string.
        final String internalPhysicalLockId = Base64.encodeToString(physicalLockId, Base64.NO_WRAP);

        for (InternalUser tkUser : tkUsers) {
            if (tkUser == null) continue;

            for (Grant grant : this.grantStore.getAll(tkUser.getId())) {
                if (grant == null) continue;

                Lock parsedLock = grant.getBoundLock();
                if (parsedLock == null) {
                    continue;
                }

                if (internalPhysicalLockId.equals(parsedLock.getPhysicalLockId())) {
                    return parsedLock.getLockType();
                }
            }

        }
        return null;
    }
}
