/*
 * Executes commands on a lock over a LockConnection and turns its replies into CommandResult
 * values. executeCommand goes through runLockInteraction, which times and logs each run. It then
 * goes through prepareCommand, which refuses unsupported lock versions, may first sync the lock
 * clock with the server, and then hands the command to the CommandProtocolManager. The manager is
 * given a CommandSender whose runCommandFlow holds a lease, connects, sends each batch in
 * size-limited chunks, repeats a batch when a reply has kind 9, closes the connection and maps
 * reply kinds to user result codes. Collected notifications are then flushed to the
 * NotificationBatchCallback.
 */
package app.lock;

import app.protocol.CounterResponse;
import app.protocol.FlagResponse;
import app.protocol.FrameList;
import app.protocol.KeyedFrame;
import app.protocol.MeasurementRecord;
import app.protocol.ProtocolMessage;
import app.protocol.RawResponse;
import app.protocol.BaseResponse;
import app.protocol.TypedFrame;
import app.protocol.TypedPayload;
import app.protocol.message.ConnectionState;

import android.util.Base64;

import util.Logger;
import util.Ref;
import util.ReportFactory;

import com.zallevo.mobile.concurrent.AsyncException;
import com.zallevo.mobile.concurrent.LoopControl;
import com.zallevo.mobile.model.CommandResult;
import com.zallevo.mobile.model.PublicStateInfo;
import com.zallevo.mobile.model.SyncLockCommandResult;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.async.CancellationToken;
import app.async.Future;
import app.async.Promise;
import app.async.Tasks;

import app.async.ResourceLease;

import lombok.SneakyThrows;

import net.dalsalix.mc.manager.CommandExecutionException;
import net.dalsalix.mc.model.InternalUser;
import net.dalsalix.mc.model.LockType;
import net.dalsalix.mc.model.ServerClockTime;
import net.dalsalix.mc.model.ValidityError;
import net.dalsalix.mc.rest.ApiUrlBuilder;
import net.dalsalix.mc.rest.RequestModifier;

import analytics.ErrorLogger;
import analytics.OperationTimer;

import connection.LockConnection;

import facade.CommandExecutionFacade;

import functional.Callback;
import functional.Pair;
import functional.Action1;

import sync.SyncService;

import clock.ClockProvider;

import app.crypt.symmetric.AttributeListCodec;
import app.crypt.symmetric.MessageParser;
import app.crypt.symmetric.PrimitiveReader;

public class CommandExecutionFacadeImpl implements CommandExecutionFacade {

    /**
     * Tag passed to every Logger call in this class.
     */
    private static final String TAG = "net.dalsalix.mc.manager.CommandExecutionFacadeImpl";

    /**
     * Consulted only for isActivated, which is recorded in each interaction report.
     */
    private final DeviceSession deviceInfo;
    /**
     * Builds payloads for single requests, supplies the default sources and drives a command's
     * batches through a CommandSender.
     */
    private final CommandProtocolManager commandFactory;
    /**
     * Receives the notification lists collected during sendCommand, one call per key.
     */
    private final NotificationBatchCallback messageSink;
    /**
     * Used in this class only to parse the lock type from measurement data for reports.
     */
    private final LockRestApi cryptService;
    /**
     * Performs the server-side clock sync for a lock.
     */
    private final SyncService lockClient;
    /**
     * Supplies the synchronize URL for the requested sync type.
     */
    private final ApiUrlBuilder restConfig;
    /**
     * Stamps public state read from the lock with the current server clock time.
     */
    private final ClockProvider clock;
    /**
     * Optional: every use is null-checked, so passing null skips timing and error reporting.
     */
    private final ErrorLogger eventLog;
    /**
     * Creates the REST client used for clock sync.
     */
    private final RestRequestFactory restFactory;

    public CommandExecutionFacadeImpl(RestRequestFactory restFactory, DeviceSession deviceInfo, ErrorLogger eventLog, CommandProtocolManager commandFactory, NotificationBatchCallback messageSink, LockRestApi cryptService, ApiUrlBuilder restConfig, ClockProvider clock, SyncService lockClient) {

        this.restFactory = restFactory;
        this.deviceInfo = deviceInfo;
        this.eventLog = eventLog;
        this.commandFactory = commandFactory;
        this.messageSink = messageSink;
        this.cryptService = cryptService;
        this.restConfig = restConfig;
        this.clock = clock;
        this.lockClient = lockClient;

    }

    /**
     * Each sender owns a fresh ResourceLease, and sendCommand creates one sender per call, so the
     * lease is shared only by the runs started through that sender. runCommandFlow acquires the
     * lease before connecting and releases it after closing.
     */
    private CommandProtocolManager.CommandSender createCommandHandler(final LockConnection connectionHandler, final NotificationCallback callback) {

        final ResourceLease commandLease = new ResourceLease();

        return (connectionState, user, commands, request) -> {
            return runCommandFlow(commandLease, connectionHandler, callback, connectionState, user, commands, request);
        };
    }

    /**
     * Starts the optional timer, then runs prepareCommand. Its outcome, success or failure, goes
     * to reportResult, which logs it and returns or rethrows it unchanged.
     */
    private Promise<CommandResult> runLockInteraction(LockConnection connection, Callback<ConnectionState, BaseResponse, RuntimeException> command, String action, List sources, CancellationToken request) {
        OperationTimer timer = eventLog != null ? eventLog.startTimer("lock_interaction") : null;
        if (timer != null){
            timer.start();
        }
        return prepareCommand(connection, command, sources, request)
                .handle(future -> reportResult(connection, action, timer, future));
    }

    //region CommandExecutionFacade

    private Promise<CommandResult> prepareCommand(final LockConnection connection, final Callback<ConnectionState, BaseResponse, RuntimeException> createCommand, final List sources, final CancellationToken request) {
        Logger.info(TAG, "Starting command execution.");

        // Without a connection there is no state to read, so the result is UnknownTagType with
        // every other field null.
        if (connection == null){
            return Tasks.fromResult(new CommandResult(
                    null,
                    null,
                    CommandResult.CommandResultCode.UnknownTagType,
                    null,
                    null,
                    null
            ));
        }
        final ConnectionState connectionState = connection.getConnectionState();
        final int sequence = connectionState.getPayload().getSequence();

        // A payload sequence of exactly 1 suppresses the automatic clock sync below; it has no
        // other effect in this method.
        final int ignoreSideEffects = sequence == 1 ? 1 : 0;
        // Versions outside 6 to 255 inclusive are refused before any command is built or sent. The
        // result carries the lock's timestamp, clock time and payload.
        if (connectionState.getPayload().getVersion() < 6) {
            return Tasks.fromResult(new CommandResult(
                    connectionState.getPayload().getTimestamp().toDate(),
                    connectionState.getClockTime(),
                    CommandResult.CommandResultCode.LockVersionTooOld,
                    null,
                    null,
                    connectionState.getPayload()
            ));
        } else if (connectionState.getPayload().getVersion() > 255) {
            return Tasks.fromResult(new CommandResult(
                    connectionState.getPayload().getTimestamp().toDate(),
                    connectionState.getClockTime(),
                    CommandResult.CommandResultCode.LockVersionTooYoung,
                    null,
                    null,
                    connectionState.getPayload()
            ));
        } else {
            // The offset is lock time minus server time in milliseconds. A missing offset counts
            // as zero and so never triggers a sync.
            final Long clockOffset = getClockOffset(connectionState);

            final long absOffset = clockOffset == null ? 0 : Math.abs(clockOffset);

            Promise<Void> autoSync;
            // Sync runs only when the sequence is not 1, the lock is off by more than 60000 ms
            // (one minute), and the lock version is at least 16. Otherwise an already completed
            // promise lets the command go straight on.
            if (ignoreSideEffects != 0 || absOffset <= 60000L || connectionState.getPayload().getVersion() < 16) {
                autoSync = Tasks.fromResult(null);
            } else {
                // Example: a lock 300000 ms behind gives absOffset 300000, which is within 600000,
                // so the timeout is 2000. A lock 900000 ms ahead gets 30000.
                final Integer timeout = absOffset <= 600000L ? Integer.valueOf(2000) : Integer.valueOf(30000);
                // Clock sync is best-effort: progress is discarded, a sync failure is only logged,
                // and the public state is read back from the lock either way.
                autoSync = syncLockClock(null, connection, timeout, "time", new Action1<Float, RuntimeException>() {
                    @Override
                    public void invoke(Float progress) {
                    }
                }, request).handleAsync(new Callback<Future<? extends SyncLockCommandResult>, Promise<Void>, Exception>() {
                    @Override
                    public Promise<Void> invoke(Future<? extends SyncLockCommandResult> future) {
                        try {
                            future.get();
                        } catch (Exception e) {
                            Logger.debug(CommandExecutionFacadeImpl.TAG, "Couldn't sync lock with server.", e);
                        }

                        // readPublicState connects, sends one request and closes the connection,
                        // so runCommandFlow later connects again for the command.
                        return CommandExecutionFacadeImpl.this.readPublicState(connection, request).asVoid();
                    }
                }).handle(new Callback<Future<? extends Void>, Void, Exception>() {
                    @Override
                    public Void invoke(Future<? extends Void> future) {
                        // A failure reading public state is also only logged, so autoSync
                        // completes normally and the command proceeds.
                        try {
                            future.get();
                        } catch (Exception e) {
                            Logger.debug(CommandExecutionFacadeImpl.TAG, "Couldn't sync lock with server.", e);
                        }

                        return null;
                    }
                });
            }

            // The command is built from the connection state captured before the sync, and it is
            // built right away while the sync may still be running.
            final BaseResponse command = createCommand.invoke(connectionState);
            // Only failures whose root cause is a CommandExecutionException become a
            // CommandResult; toFailureResult rethrows anything else.
            return autoSync.thenAsync(ignored -> sendCommand(connection, connectionState, command, sources, request, ignored)).recover(e -> toFailureResult(connectionState, e));
        }
    }


    /**
     * Returns lock timestamp minus the server clock's best time in milliseconds. It returns null
     * when the state, payload, timestamp, converted date or clock time is missing. For example, a
     * lock reading 12:05:00 against a server at 12:00:00 gives 300000.
     */
    private Long getClockOffset(ConnectionState state) {
        if (state != null && state.getPayload() != null && state.getPayload().getTimestamp() != null) {
            Date timestamp = state.getPayload().getTimestamp().toDate();
            ServerClockTime clockTime = state.getClockTime();

            return timestamp != null && clockTime != null ? timestamp.getTime() - clockTime.getBestTime().getTime() : null;
        } else {
            return null;
        }
    }

    /**
     * Called through the CommandSender for each run. A null command list short-circuits to a null
     * result without taking the lease or connecting.
     */
    private Promise runCommandFlow(final ResourceLease commandLease, final LockConnection connectionHandler, final NotificationCallback callback, final ConnectionState connectionState, final InternalUser user, final List commands, final CancellationToken request) {

        if (commands == null) {
            return Tasks.fromResult(null);
        }

        final String userId = user != null ? user.getId() : null;
        // Collects the typed frames from every exchange of every batch; notifyResults hands it to
        // the callback.
        final List results = new ArrayList<>();
        // Holds the lease Releaser from bindSession so releaseNonce can free it however the chain
        // ends.
        final Ref sync = new Ref();
        // Order matters: the lease is taken before connecting, and the connection is closed before
        // the lease is released. Errors are translated after cleanup, notifications go out even on
        // failure, and only then is the user result built from the step pairs.
        return Tasks.defer(() -> startSession(commandLease, request))
                .thenAsync(lease -> bindSession(sync, connectionHandler, request, lease))
                .thenAsync(new CommandContinuation(this, commands, connectionState, connectionHandler, user, request, results))
                .doFinally(() -> closeConnection(connectionHandler))
                .doFinally(() -> releaseNonce(sync))
                .recover(e -> translateError(user, (AsyncException) e))
                .doFinally(() -> notifyResults(results, callback, user))
                .then(stepResults -> buildUserResult(commands, userId, connectionState, (List) stepResults));
    }

    /**
     * Logs one lock_interaction event per run, built from the connection's measurement record, the
     * parsed lock type and the keyguard state. On failure the same report is sent with a null
     * result, and the original throwable is rethrown unchanged.
     */
    @SneakyThrows
    private CommandResult reportResult(LockConnection connection, String action, OperationTimer timer, Future future) {
        // Null when there is no connection or connection state; the lock type is then null too.
        MeasurementRecord measurementRecord = (connection != null && connection.getConnectionState() != null)?connection.getConnectionState().getPayload(): null;

        CommandResult result;
        try {
            result = (CommandResult) future.get();
        } catch ( Throwable e) {
            if (eventLog != null){

                LockType lockType = measurementRecord != null? cryptService.parseLockType(measurementRecord.getData()) : null;
                eventLog.log("lock_interaction", ReportFactory.create(connection, null, action, measurementRecord, lockType, deviceInfo.isActivated()));
                if (timer != null){
                    ReportFactory.report(timer, connection, null, action, measurementRecord, lockType, deviceInfo.isActivated());
                    timer.stop();
                }
            }
            // @SneakyThrows lets the throwable from future.get() leave without being wrapped.
            throw e;
        }

        if (eventLog != null){

            LockType lockType = measurementRecord != null? cryptService.parseLockType(measurementRecord.getData()) : null;
            eventLog.log("lock_interaction", ReportFactory.create(connection, result, action, measurementRecord, lockType, deviceInfo.isActivated()));
            if (timer != null){
                ReportFactory.report(timer, connection, result, action, measurementRecord, lockType, deviceInfo.isActivated());
                timer.stop();
            }
        }

        return result;
    }

    /**
     * Notifications raised by runs of this call's sender are grouped by key in messageSet. They
     * are flushed after the protocol run ends, whether it succeeded or failed.
     */
    private Promise<CommandResult> sendCommand(final LockConnection connection, final ConnectionState connectionState, final BaseResponse command, final List sources, final CancellationToken request, Void ignored) {
        final Map messageSet = new HashMap();

        final CommandProtocolManager.CommandSender handler = createCommandHandler(connection, (key, messages) -> {
            collectMessages(messageSet, key, messages);
        });

        return commandFactory.run(handler, connectionState, command, sources, request)
                .doFinally(() -> sendSyncMessages(connectionState, messageSet));
    }

    /**
     * Turns a declared CommandExecutionException into a CommandResult that keeps its code plus the
     * lock timestamp, clock time and payload. Any other root cause is rethrown as the original
     * AsyncException.
     */
    @SneakyThrows
    private static CommandResult toFailureResult(ConnectionState connectionState, AsyncException e) {
        Exception cause = e.getRootCause();
        // We catch the CommandExecutionException.
        if (cause instanceof CommandExecutionException) {
            Logger.error(TAG, "Couldn't execute command.", e);
            CommandExecutionException commandException = (CommandExecutionException) cause;
            CommandResult.CommandResultCode code = commandException.getCommandResultCode();
            return new CommandResult(
                    connectionState.getPayload().getTimestamp().toDate(), connectionState.getClockTime(), code,
                    null, null, connectionState.getPayload());
        } else {
            // We don't catch all other errors.
            throw e;
        }
    }

    /**
     * Builds the payload for the lock's payload version first, so an encoding error returns a
     * failed promise without connecting. Otherwise it connects, sends the one packet, closes the
     * session while ignoring close errors, and yields the first KeyedFrame or null.
     */
    public Promise<KeyedFrame> sendRequest(LockConnection connectionHandler, BaseResponse command, CancellationToken request) {

        TypedPayload packet;

        try {
            packet = this.commandFactory.createPayload(connectionHandler.getConnectionState().getPayload().getVersion(), command);
        } catch (final Exception e) {
            return Tasks.fromException(e);
        }
        return Tasks.defer(() -> requestChallenge(connectionHandler, request))
                .thenAsync(ignored -> sendSingle(connectionHandler, packet, request, ignored))
                .doFinally(() -> closeSession(connectionHandler))
                .then(frames -> findStatusResponse(frames));
    }

    private static Promise<Void> requestChallenge(LockConnection handler, CancellationToken request) {
        return handler.connect(request);
    }

    private static Promise<List<ProtocolMessage>> sendSingle(LockConnection connectionHandler, TypedPayload packet, CancellationToken request, Void ignored) {

        // A null prefix is passed here, unlike sendPayload, which uses the batch's prefix.
        return connectionHandler.send(Arrays.asList(packet), null, request);
    }

    private static Promise closeSession(LockConnection connectionHandler) {

        // Close failures are ignored so the request's own result or error stands.
        return connectionHandler.closeAsync().recover(e -> ignoreVoidError(e));
    }

    /**
     * Scans in order and returns the first KeyedFrame; a null list or one without KeyedFrames
     * gives null.
     */
    private static KeyedFrame findStatusResponse(List frames) {
        if (frames == null) {
            return null;
        } else {
            Iterator iter = frames.iterator();
            while (iter.hasNext()) {
                ProtocolMessage msg = (ProtocolMessage) iter.next();
                if (msg instanceof KeyedFrame) {
                    return (KeyedFrame) msg;
                }
            }
        }
        return null;
    }

    /**
     * Appends to the per-key list, creating it on first use. Duplicates are kept, and a null value
     * list changes nothing.
     */
    private static void collectMessages(Map map, String key, List value) {
        if (value != null) {
            List list = (List) map.get(key);
            if (list == null) {
                list = new ArrayList();
                map.put(key, list);
            }
            list.addAll(value);
        }
    }



    /**
     * Sends a RawResponse built from null and wraps a MeasurementRecord reply with the current
     * server clock time; any other reply gives null.
     */
    public Promise<PublicStateInfo> readPublicState(final LockConnection connectionHandler, final CancellationToken request) {
        return sendRequest(connectionHandler, new RawResponse(null), request).then(frame -> toPublicStateInfo(frame));
    }

    /**
     * Runs the default command: a CounterResponse with null arguments, reported under action tl
     * and sent with the manager's default sources.
     */
    @Override
    public Promise<CommandResult> executeCommand(final LockConnection connection, final CancellationToken request) {

        return runLockInteraction(connection, new Callback<ConnectionState, BaseResponse, RuntimeException>() {
            @Override
            public BaseResponse invoke(ConnectionState data) {
                return new CounterResponse(null, null);
            }
        }, "tl", commandFactory.getSources(), request);
    }

    //endregion


    // region CommandContext

    private static LoopControl toLoopState(final Ref sync, Void ignored) {

        // sync.value must hold a Boolean here. True, set when a reply had kind 9, returns Continue
        // so Tasks.loop runs the whole batch exchange again.
        return ((Boolean) sync.value).booleanValue() ? LoopControl.Continue : LoopControl.Break;
    }

    /**
     * One pass of a batch's exchange: encode, split by the connection's maximum payload size, send
     * each chunk in turn, and report whether another pass is needed.
     */
    private Promise encodeAndSend(final CommandProtocolManager.CommandBatch command, final ConnectionState session, final LockConnection handler, final InternalUser user, final List messages, final CancellationToken cancellationToken, final List responsesRef) {

        // A fresh false flag for each pass, so only replies from this pass decide whether to
        // repeat.
        final Ref sync = new Ref(false);
        List<List<byte[]>> chunks;
        try {
            chunks = splitIntoChunks(
                    command.encode(session, null),
                    handler.getMaxPayloadSize());
        } catch (final Exception e) {
            if (eventLog != null) {
                eventLog.logError("Couldn't retreive command NDEF message.", e);
            }
            Logger.warn(TAG, "Couldn't retreive command NDEF message.", e);
            // Encoding failures become TechnicalError for both the command and the user result
            // codes.
            return Tasks.fromException(new CommandExecutionException(user, CommandResult.CommandResultCode.TechnicalError, CommandResult.UserCommandResult.UserCommandResultCode.TechnicalError));
        }
        // Cleared only after encoding succeeds, so a repeated pass replaces the step's responses
        // rather than adding to them. Typed frames from earlier passes remain in responsesRef.
        messages.clear();

        return Tasks.forEach(chunks, chunk -> processResponse(handler, command, cancellationToken, messages, sync, responsesRef, chunk)).then(ignored -> toLoopState(sync, ignored));
    }



    // endregion

    //region CommandSteps


    private static LoopControl recordStep(List resultCol, CommandProtocolManager.CommandBatch command, List responses, Void ignored) {

        // Pairs the batch with the frames from its final pass; buildUserResult reads these pairs
        // in list order.
        resultCol.add(new Pair(command, responses));

        return LoopControl.Continue;
    }

    private Promise processStep(final ConnectionState session, final LockConnection handler, final InternalUser user, final CancellationToken cancellationToken, final List responsesRef, final List resultCol, final CommandProtocolManager.CommandBatch command) {
        // Shared by every pass of this batch and cleared by encodeAndSend at the start of each
        // pass.
        final List responses = new ArrayList();


        // A command can require multiple exchanges, if it contains too many commands.
        return Tasks.loop(() ->

                // Encode and send one set
                encodeAndSend(command, session, handler, user, responses, cancellationToken, responsesRef)
        ).then(ignored -> recordStep(resultCol, command, responses, ignored));
    }

    private Promise processStepList(final List<CommandProtocolManager.CommandBatch> steps, final ConnectionState session, final LockConnection handler, final InternalUser user, final CancellationToken cancellationToken, final List responsesRef, Void ignored) {
        final List resultCol = new ArrayList();
        // Resolves to resultCol, which holds one batch-and-responses pair for each processed
        // batch.
        return Tasks.forEach(steps, command -> processStep(session, handler, user, cancellationToken, responsesRef, resultCol, command)).asConst(resultCol);
    }

    /**
     * Static entry used by CommandContinuation; the run's results list arrives here as
     * responsesRef.
     */
    public static Promise continueCommand(CommandExecutionFacadeImpl facade, List commands, ConnectionState session, LockConnection handler, InternalUser user, CancellationToken request, List results, Void ignored) {

        return facade.processStepList(commands, session, handler, user, request, results, ignored);
    }

    //endregion

    //region CommandEvents

    private static Void ignoreError(AsyncException e) {
        // ignore the error.
        return null;
    }

    private static Promise closeConnection(LockConnection connection) {
        // Close errors are swallowed so a failed close cannot replace the command's own outcome.
        return connection.closeAsync().recover(e -> ignoreError(e));
    }

    /**
     * Releases the lease at most once and clears the slot. If no lease was stored, the Ref is
     * empty and nothing happens.
     */
    private static void releaseNonce(Ref sync) {

        final ResourceLease.Releaser nonceLock = (ResourceLease.Releaser) sync.value;
        if (nonceLock != null) {
            nonceLock.release();
            sync.value = null;
        }

    }

    /**
     * Normalises failures of the run: declared CommandExecutionExceptions pass through, IO
     * problems become LockCommunicationError, and anything else is logged and becomes
     * TechnicalError. Every branch throws, so it never returns a list.
     */
    @SneakyThrows
    private List translateError(InternalUser user, AsyncException e) {
        Exception cause = e.getRootCause();
        // We catch and pass on exceptions we declared.
        if (cause instanceof CommandExecutionException) {
            throw e;
        } else if (cause instanceof IOException) {
            // We catch all IOExceptions...
            Logger.warn(TAG, "command execution IO error.", cause);
            throw new CommandExecutionException(
                    user,
                    CommandResult.CommandResultCode.LockCommunicationError,
                    CommandResult.UserCommandResult.UserCommandResultCode.LockCommunicationError);
        } else {
            if (eventLog != null) {
                eventLog.logError("command execution exception", cause);
            }

            Logger.warn(TAG, "command execution exception", cause);
            // We don't catch all other errors.
            throw new CommandExecutionException(
                    user,
                    CommandResult.CommandResultCode.TechnicalError,
                    CommandResult.UserCommandResult.UserCommandResultCode.TechnicalError);
        }
    }

    /**
     * Skips the callback when no frames were collected. Otherwise it delivers them under the
     * user's id, or under null when there is no user.
     */
    private static void notifyResults(List results, NotificationCallback callback, InternalUser user) {
        if (results.size() > 0) {
            callback.onNotifications(user == null ? null : user.getId(), results);
        }
    }

    //endregion

    // region CommandFactory

    private void sendSyncMessages(final ConnectionState connectionState, final Map messageSet) {
        // The flush identifier is the lock payload data in Base64 without line breaks.
        flushMessages(Base64.encodeToString(connectionState.getPayload().getData(), Base64.NO_WRAP), messageSet);
    }

    private CommandResult.UserCommandResult buildUserResult(final List operations, final String userId, final ConnectionState connectionState, final List results) {

        // Every batch is reset before results are read, including when results is null.
        for (final CommandProtocolManager.CommandBatch operation : (List<CommandProtocolManager.CommandBatch>) operations) {
            operation.reset();
        }

        Object data = null;
        if (results == null) {
            return new CommandResult.UserCommandResult(userId, CommandResult.UserCommandResult.UserCommandResultCode.Unauthorized, null);
        }
        // Starts as TechnicalError, so an empty result list reports TechnicalError with null data.
        CommandResult.UserCommandResult.UserCommandResultCode code = CommandResult.UserCommandResult.UserCommandResultCode.TechnicalError;

        // Stops at the first non-Ok batch, and data keeps the result of the last batch that
        // succeeded. Example: if batches A, B and C run and B's replies contain kind 7, the result
        // is BindingError with A's data.
        for (final Pair pair : (List<Pair>) results) {
            code = this.evaluateResponseCode(connectionState, (List)pair.getSecond());
            if (code != CommandResult.UserCommandResult.UserCommandResultCode.Ok) {
                break;
            }

            data = ((CommandProtocolManager.CommandBatch)pair.getFirst()).buildResult((List)pair.getSecond());
        }

        Logger.info(TAG, "Command execution completed.");
        return new CommandResult.UserCommandResult(userId, code, data);

    }

    /**
     * Maps a reply list to a user code. A null list gives TechnicalError, and the first KeyedFrame
     * whose kind is not 1 decides the outcome. With no such frame, including an empty list, the
     * result is Ok.
     */
    private CommandResult.UserCommandResult.UserCommandResultCode evaluateResponseCode(final ConnectionState connectionState, final List<ProtocolMessage> messages) {
        if (messages != null) {
            for (final ProtocolMessage message :messages) {
                if (message instanceof KeyedFrame) {
                    final KeyedFrame responseCodeMessage = (KeyedFrame) message;
                    if (responseCodeMessage.getKind() != 1) {
                        Logger.info(TAG, "Request unsuccessful due to response code: " + responseCodeMessage.getKind());

                        switch (responseCodeMessage.getKind()) {
                            case 5:
                            case 13: {
                                // Kinds 5 and 13 first check the lock clock. For example, an
                                // offset of 720000 exceeds 600000 and gives LockDateTimeInvalid
                                // for either kind. An offset of 120000 gives
                                // TemporarilyUnauthorized for 13 and UnauthorizedAtThisTime for 5.
                                Long clockOffset = getClockOffset(connectionState);
                                // Check if date is off by more than 10 minutes.
                                if (clockOffset != null && Math.abs(clockOffset) > 600000L) {
                                    return CommandResult.UserCommandResult.UserCommandResultCode.LockDateTimeInvalid;
                                }
                                if (responseCodeMessage.getKind() == 13) {
                                    return CommandResult.UserCommandResult.UserCommandResultCode.TemporarilyUnauthorized;
                                }
                                return  CommandResult.UserCommandResult.UserCommandResultCode.UnauthorizedAtThisTime;
                            }
                            case 7: {
                                return CommandResult.UserCommandResult.UserCommandResultCode.BindingError;
                            }
                            case 12: {
                                return CommandResult.UserCommandResult.UserCommandResultCode.LockNotFullyAssembled;
                            }
                        }
                        // Any other kind that is not 1, including 9, maps to TechnicalError.
                        return CommandResult.UserCommandResult.UserCommandResultCode.TechnicalError;
                    }
                }
            }
            return CommandResult.UserCommandResult.UserCommandResultCode.Ok;
        }
        return CommandResult.UserCommandResult.UserCommandResultCode.TechnicalError;
    }

    private static Void ignoreVoidError(AsyncException err) {

        // ignore.
        return null;
    }

    private static Promise<ResourceLease.Releaser> startSession(ResourceLease commandLease, CancellationToken request) {
        // Waits on the lease using the run's cancellation token.
        return commandLease.acquire(request);
    }

    private static Promise bindSession(Ref sync, LockConnection connectionHandler, CancellationToken request, ResourceLease.Releaser lease) {

        // Stores the Releaser before connecting so releaseNonce can free it even if connect fails.
        sync.value = lease;

        return connectionHandler.connect(request);
    }

    /**
     * Asynchronously sends the payload.
     */
    private static Promise sendPayload(LockConnection handler, FrameList reqs, CommandProtocolManager.CommandBatch command, CancellationToken request) {

        // Frames go out with the batch's prefix, and the promise yields the lock's reply messages.
        return handler.send(reqs.getFrames(), command.getPrefix(), request);
    }

    /**
     * Checks whether a flag has been send with the session nonce being expired and records it.
     */
    private static LoopControl handleResponses(List result, Ref signal, List responses, List resps) {

        // result receives every reply unfiltered, while responses receives only typed frames,
        // including those unpacked from flag blocks.
        result.addAll(resps);
        if (resps != null) {
            Iterator iter = resps.iterator();
            while (iter.hasNext()) {
                ProtocolMessage resp = (ProtocolMessage) iter.next();

                // If We get a KeyedFrame we need to parse the flag blocks.
                if (resp instanceof KeyedFrame) {
                    KeyedFrame keyed = (KeyedFrame) resp;
                    // Kind 9 only sets the retry flag; the frame itself stays in result for later
                    // evaluation.
                    if (keyed.getKind() == 9) {
                        signal.value = true;
                        Logger.info(TAG, "Session nonce expired. retrying.");
                    }
                    if (keyed.getValue() instanceof FlagResponse.FlagBlock) {
                        byte[] data = ((FlagResponse.FlagBlock) keyed.getValue()).getData();
                        if (data != null && data.length > 0) {
                            PrimitiveReader reader = new PrimitiveReader(new ByteArrayInputStream(data));
                            // Only the first attribute in a flag block is read and turned into a
                            // TypedFrame; empty or missing data adds nothing.
                            TypedPayload inner = AttributeListCodec.readAttribute(reader);
                            responses.add(new TypedFrame(inner.getType(), inner.getPayload()));
                        }
                    }
                }
                if (resp instanceof TypedFrame) {
                    TypedFrame frame = (TypedFrame) resp;
                    responses.add(frame);
                }
            }
        }
        return LoopControl.Continue;
    }

    /**
     * Processes asynchronously the responses from a command operation.
     */
    private static Promise processResponse(LockConnection handler, CommandProtocolManager.CommandBatch command, CancellationToken request, List responsesReceived, Ref signal, List responses, List chunk) {

        // The chunk's byte messages are parsed back into frames before sending.
        FrameList reqs = MessageParser.parseFrames(chunk);
        return Tasks.defer(() -> sendPayload(handler, reqs, command, request))
                .then(resps -> handleResponses(responsesReceived, signal, responses, (List) resps));
    }

    private PublicStateInfo toPublicStateInfo(KeyedFrame record) {

        ServerClockTime now = this.clock.current();

        if (record != null && record.getValue() instanceof MeasurementRecord) {
            return new PublicStateInfo((MeasurementRecord) record.getValue(), now);
        } else {
            return null;
        }
    }

    /**
     * Partition messages into chunks, starting a new chunk when maxChunkSize would be exceeded.
     *
     * @return a List containing a list of messages.
     */
    private List<List<byte[]>> splitIntoChunks(final List<byte[]> messages, final int maxChunkSize) {

        // An empty message list gives no chunks, so encodeAndSend sends nothing and its flag stays
        // false.
        if (messages.isEmpty()) {
            return Collections.emptyList();
        }
        final List<List<byte[]>> slices = new ArrayList<>();
        List<byte[]> slice = new ArrayList<>();

        slices.add(slice);
        int currentLen = 0;

        for (final byte[]message:  messages) {

            // Greedy split example: with maxChunkSize 100 and lengths 60, 50, 30 and 120, the
            // chunks are [60], [50, 30] and [120]. A message longer than the limit still gets its
            // own chunk, because a new chunk is never opened while the current one is empty.
            if ((currentLen + message.length) > maxChunkSize && !slice.isEmpty()) {
                slice = new ArrayList<>();
                slices.add(slice);
                currentLen = 0;
            }

            slice.add(message);
            currentLen += message.length;
        }

        return slices;
    }
    // endregion

    // region RestSupport

    private RequestModifier createClient(String userId) {
        return this.restFactory.createRestClient(userId);
    }

    /**
     * Builds a REST client for userId, which is null from prepareCommand, runs the server sync,
     * then maps the reply text to a SyncLockCommandResult.
     */
    private Promise<SyncLockCommandResult> syncLockClock(String userId, LockConnection
            lockConnectionHandler, Integer timeout, String syncType, Action1<Float, RuntimeException>
                                                                 progress, CancellationToken cancel) {

        return Tasks.supply(() -> {

            return this.createClient(userId);
        }).thenAsync(rest -> this.syncWithServer(lockConnectionHandler, syncType, timeout, progress, cancel, rest)).handle(future -> toSyncResult(future));
    }

    private Promise<String> syncWithServer(LockConnection connectionHandler, String syncType, Integer timeout, Action1 progress, CancellationToken token, RequestModifier rest) {

        // The sync is addressed by the connection's lock id and the synchronize URL for syncType;
        // prepareCommand always asks for type time.
        return this.lockClient.sync(rest, connectionHandler.getLockId(), this.restConfig.getSynchronizeUrl(syncType), timeout, progress, token);
    }

    @SneakyThrows
    private static SyncLockCommandResult toSyncResult(Future future) {

        // A failed sync is rethrown from get() without wrapping, thanks to @SneakyThrows, so the
        // caller's handler sees it.
        String respText = (String) future.get();

        // Null, or ok in any letter case, counts as success; any other text is Generic. Example:
        // OK gives Ok, while busy gives Generic.
        ValidityError code = respText != null && !respText.toLowerCase().equals("ok") ? ValidityError.Generic : ValidityError.Ok;

        return new SyncLockCommandResult(code);
    }

    // endregion

    //region Flush

    private void flushMessages(String identifier, Map messages) {
        // One sink call per key, each with the same identifier.
        Iterator iter = messages.entrySet().iterator();

        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            this.messageSink.onNotificationsForKey((String) entry.getKey(), identifier, (List) entry.getValue());
        }

    }

    //endregion
}
