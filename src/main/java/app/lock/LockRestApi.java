package app.lock;

import java.util.Date;
import java.util.List;

import app.async.CancellationToken;
import app.async.Promise;

import net.dalsalix.mc.model.CryptArtifacts;
import net.dalsalix.mc.model.Grant;
import net.dalsalix.mc.model.InternalUser;
import net.dalsalix.mc.model.LockType;
import net.dalsalix.mc.model.PushPackage;
import net.dalsalix.mc.model.QueryCryptArtifactsResult;

public interface LockRestApi {
    CryptArtifacts getCryptArtifactsForUser(InternalUser user, String tapkeyUserId);

    /**
     * The calls that return a Promise take a CancellationToken; the others complete synchronously.
     */
    Promise<QueryCryptArtifactsResult> queryCryptArtifacts(String userId, String lockIdentifier, String lockState, Long version, Date issuedBefore, CancellationToken cancel);

    List<PushPackage> getPushPackages(String fid);

    CryptArtifacts getCryptArtifactsByLock(String userId, String fid, String lockSecret);

    CryptArtifacts getCryptArtifactsByKey(String userId, String keyFid);

    void deletePushPackages(String fid);

    Promise<Void> updatePushPackages(String userId, String data, String lockState, CancellationToken cancel);

    Promise<Void> updateRevocationList(String userId, String data, String lockState, CancellationToken cancel);

    boolean deleteCryptArtifacts(String lockState, String data, String lockSecret, String keyFid);

    Promise<Grant> requestGrant(String userId, String lockIdentifier, boolean renew, CancellationToken cancel);

    /**
     * Used only to tag interaction reports, and only when a measurement record exists; receives
     * that record's raw data.
     */
    LockType parseLockType(byte[] data);

}
