/*
 * Declares the REST-backed operations for cryptographic artifacts, push packages, revocation lists
 * and grants. It mixes synchronous calls with Promise-returning ones that take a
 * CancellationToken. Within the facade shown here, only parseLockType is called, turning a lock's
 * measurement data into a LockType for interaction reports.
 */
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
    CryptArtifacts getCryptArtifactsForUser(InternalUser user, String lockId);

    Promise<QueryCryptArtifactsResult> queryCryptArtifacts(String userId, String deviceId, String keyId, Long knownRclSerialNo, Date currentTime, CancellationToken cancel);

    List<PushPackage> getPushPackages(String deviceId);

    CryptArtifacts getCryptArtifactsByLock(String userId, String deviceId, String lockId);

    CryptArtifacts getCryptArtifactsByKey(String userId, String keyId);

    void deletePushPackages(String deviceId);

    Promise<Void> updatePushPackages(String userId, String deviceId, String keyId, CancellationToken cancel);

    Promise<Void> updateRevocationList(String userId, String deviceId, String keyId, CancellationToken cancel);

    boolean deleteCryptArtifacts(String userId, String deviceId, String keyId, String artifactsId);

    Promise<Grant> requestGrant(String userId, String keyGrantId, boolean forceRefresh, CancellationToken cancel);

    /**
     * Takes raw bytes; the facade passes MeasurementRecord.getData() only when a record is
     * present.
     */
    LockType parseLockType(byte[] data);

}
