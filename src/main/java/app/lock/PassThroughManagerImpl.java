/*
 * Forwards batches of typed notification frames for a key to the server. Each frame becomes a
 * package that carries the key id, a shared timestamp, the frame type and its data. The whole
 * batch goes out in one PUT on the user's behalf, and the outcome is only logged.
 */
package app.lock;

import app.protocol.TypedFrame;

import util.Logger;

import com.zallevo.mobile.concurrent.AsyncException;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.async.CancellationToken;
import app.async.CancellationTokens;

import net.dalsalix.mc.model.TtcpPackage;
import net.dalsalix.mc.rest.ApiUrlBuilder;
import net.dalsalix.mc.rest.Request;

public class PassThroughManagerImpl implements NotificationBatchCallback {
    private static final String logTag = PassThroughManagerImpl.class.getSimpleName();

    private final ApiUrlBuilder restService;
    private final RestRequester requester;

    public PassThroughManagerImpl(ApiUrlBuilder restService, RestRequester requester){
        this.restService = restService;
        this.requester = requester;
    }

    @Override
    public void onNotificationsForKey(
            String userId,
            String keyId,
            List<TypedFrame> notificationBatch) {

        // A null or empty batch returns without sending any request.
        if(notificationBatch == null || notificationBatch.size() == 0)
        {
            return;
        }
        String ttcpUrl = this.restService.getTtcpUrl();
        // All packages of one batch get the same timestamp, taken before the loop.
        Date now = new Date();
        ArrayList<TtcpPackage> ttcpPackages = new ArrayList<>();

        for(TypedFrame notification: notificationBatch) {
                TtcpPackage ttcpPackage = new TtcpPackage(
                        keyId,
                        now,
                        notification.getType().toString(),
                        notification.getData());

            ttcpPackages.add(ttcpPackage);
        }
        Logger.info(logTag, "Sending pass through records.");

        // The timeout token bounds the send, because no caller waits on it.
        CancellationToken cancellationToken = CancellationTokens.timeout(10000);
        // A null result type means no response content is read. recover turns a failure into a
        // logged null, so conclude ends the chain without passing the error on.
        this.requester.executeRequest(userId, ttcpUrl, Request.HttpMethod.PUT, ttcpPackages, null, cancellationToken)
                .then(PassThroughManagerImpl::onSendSuccess)
                .recover(PassThroughManagerImpl::onSendFailure)
                .conclude();
    }

    private static Object onSendSuccess(Object _ignored) {
        Logger.info(logTag, "Pass through records successfully sent.");
        return null;
    }

    private static Object onSendFailure(AsyncException failure) {
        Logger.exception(logTag, "Couldn't send pass through records.", failure);
        return null;
    }
}
