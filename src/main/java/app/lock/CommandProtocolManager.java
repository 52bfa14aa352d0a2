/*
 * Turns a BaseResponse into lock command bytes and runs it for the first user who holds a key for
 * the connected lock. run looks the key up by the lock's Base64 id and builds a CommandBatch. On
 * each encode, that batch seals a nonce and a Command attribute into one CryptContainer attribute,
 * and the CommandSender sends it. The sender's UserCommandResult becomes a CommandResult stamped
 * with the lock's timestamp and the server-corrected clock.
 */
package app.lock;

import android.util.Base64;

import com.zallevo.mobile.model.CommandResult;
import com.zallevo.mobile.model.CommandResult.UserCommandResult.UserCommandResultCode;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.async.CancellationToken;
import app.async.Promise;
import app.async.Tasks;
import app.crypt.symmetric.AttributeListCodec;
import app.crypt.symmetric.PrimitiveWriter;
import app.crypt.symmetric.SymmetricContainer;
import app.crypt.symmetric.SymmetricContainerCodec;
import app.protocol.MessageType;
import app.protocol.BaseResponse;
import app.protocol.TypedPayload;
import app.protocol.message.ConnectionState;
import clock.ClockProvider;
import net.dalsalix.crypt.CipherAlgorithm;
import net.dalsalix.mc.model.CryptArtifacts;
import net.dalsalix.mc.model.InternalUser;
import net.dalsalix.mc.model.SymmetricKey;
import net.dalsalix.mc.tlcp.ProtocolException;

/**
 * Builds lock commands. A command is a Command attribute (u8 flag, sized data); for a user it is
 * sealed in a signed and encrypted crypt container under the key of the user's crypt artifacts
 * (key = AES key, mobileArtifacts = the key reference the lock knows), together with the lock's
 * session nonce from the connection state: sized nonce, then the command attribute.
 */
public class CommandProtocolManager {
    /**
     * MAC algorithm given to every SymmetricKey built for a batch, with AES as the cipher.
     */
    public static final String MAC_ALGORITHM = "HmacSHA256";

    /**
     * Only getSources reads this; run takes its user list as a parameter.
     */
    private final UserRepository users;
    /**
     * Looks up crypt artifacts by user and Base64 lock id.
     */
    private final LockRestApi keys;
    /**
     * Supplies the server-corrected time stamped on each CommandResult.
     */
    private final ClockProvider clock;

    public CommandProtocolManager(UserRepository users, LockRestApi keys, ClockProvider clock) {
        this.users = users;
        this.keys = keys;
        this.clock = clock;
    }

    /** Sends one user's batches over the connection. */
    public interface CommandSender {
        Promise<CommandResult.UserCommandResult> invoke(ConnectionState state, InternalUser user, List<CommandBatch> batches, CancellationToken ct);
    }

    /** One command for one user, encoded per pass so a retry carries the current nonce. */
    public interface CommandBatch {
        List<byte[]> encode(ConnectionState state, Object context) throws ProtocolException;

        byte[] getPrefix();

        void reset();

        Object buildResult(List responses);
    }

    public static byte[] encodeCommand(BaseResponse command) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrimitiveWriter writer = new PrimitiveWriter(out);
        // Only Boolean.TRUE writes 1; false and a null flag both write 0. E.g. flag true with data
        // {0x05} gives byte 1, then the size prefix, then 0x05.
        writer.writeRawByte((byte) (Boolean.TRUE.equals(command.getFlag()) ? 1 : 0));
        writer.writeSizedBytes(command.getData());
        return out.toByteArray();
    }

    /**
     * The same Command body that a batch seals, here wrapped in a plain TypedPayload without
     * encryption.
     */
    public TypedPayload createPayload(int version, BaseResponse command) {
        return new TypedPayload(MessageType.Command, encodeCommand(command));
    }

    public List<InternalUser> getSources() {
        return users.listUsers();
    }

    /**
     * One TypedPayload encoded as a standalone attribute, the form MessageParser.parseFrames reads
     * back one per byte array.
     */
    private static byte[] attribute(TypedPayload payload) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        AttributeListCodec.writeAttribute(new PrimitiveWriter(out), payload);
        return out.toByteArray();
    }

    private CommandBatch batchFor(CryptArtifacts artifacts, BaseResponse command) {
        // Built once per batch and reused on every encode. The key reference is the artifacts'
        // mobileArtifacts, and the secret is their key.
        SymmetricKey key = new SymmetricKey(artifacts.getMobileArtifacts(), artifacts.getKey(), CipherAlgorithm.Aes, MAC_ALGORITHM);
        return new CommandBatch() {
            @Override
            public List<byte[]> encode(ConnectionState state, Object context) throws ProtocolException {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                PrimitiveWriter writer = new PrimitiveWriter(body);
                // The nonce is read from state at encode time, so a later pass uses whatever
                // session nonce the connection holds then.
                writer.writeSizedBytes(state.getContent() != null ? state.getContent().getData() : null);
                writer.writeBytes(attribute(new TypedPayload(MessageType.Command, encodeCommand(command))));
                ByteArrayOutputStream sealed = new ByteArrayOutputStream();
                // The resolver yields this batch's key only for its own reference and null for any
                // other. The container format follows the version of the lock's payload.
                new SymmetricContainerCodec(ref -> Arrays.equals(ref, key.getKeyRef()) ? key : null, state.getPayload().getVersion())
                        .write(sealed, new SymmetricContainer(true, true, key.getKeyRef(), body.toByteArray(), null));
                // Each pass always yields exactly one frame.
                return Collections.singletonList(attribute(new TypedPayload(MessageType.CryptContainer, sealed.toByteArray())));
            }

            @Override
            public byte[] getPrefix() {
                return null;
            }

            // Nothing is cached between passes, so there is nothing to reset.
            @Override
            public void reset() {
            }

            @Override
            public Object buildResult(List responses) {
                // Returns a copy, so later changes to the sender's list do not reach the result.
                return new ArrayList<>(responses);
            }
        };
    }

    private static CommandResult.CommandResultCode toCommandResultCode(UserCommandResultCode code) {
        switch (code) {
            case Ok:
                return CommandResult.CommandResultCode.Ok;
            case Unauthorized:
                return CommandResult.CommandResultCode.Unauthorized;
            case LockCommunicationError:
                return CommandResult.CommandResultCode.LockCommunicationError;
            case ServerCommunicationError:
                return CommandResult.CommandResultCode.ServerCommunicationError;
            case TemporarilyUnauthorized:
                return CommandResult.CommandResultCode.TemporarilyUnauthorized;
            case LockNotFullyAssembled:
                return CommandResult.CommandResultCode.LockNotFullyAssembled;
            case LockDateTimeInvalid:
                return CommandResult.CommandResultCode.LockDateTimeInvalid;
            case TechnicalError:
                return CommandResult.CommandResultCode.TechnicalError;
            // Codes without a same-named counterpart fall through to UserSpecificError.
            default:
                return CommandResult.CommandResultCode.UserSpecificError;
        }
    }

    /** Runs the command with the first source holding a key for the lock. */
    public Promise<CommandResult> run(CommandSender sender, ConnectionState state, BaseResponse command, List sources, CancellationToken ct) {
        // The lock id for the key lookup is the payload data as Base64 without line breaks.
        String lockId = Base64.encodeToString(state.getPayload().getData(), Base64.NO_WRAP);
        for (Object source : sources) {
            // The raw list is cast element by element, so a non-InternalUser element throws
            // ClassCastException.
            InternalUser user = (InternalUser) source;
            CryptArtifacts artifacts = keys.getCryptArtifactsForUser(user, lockId);
            // Users with no artifacts, or no key for this lock, are skipped.
            if (artifacts == null || artifacts.getKey() == null)
                continue;
            // Only the first user with a key is tried; the method returns here whatever the
            // sender's outcome.
            return sender.invoke(state, user, Collections.singletonList(batchFor(artifacts, command)), ct)
                    .then(result -> new CommandResult(state.getPayload().getTimestamp().toDate(), clock.current(),
                            toCommandResultCode(result.getUserCommandResultCode()), result.getResponseData(),
                            Collections.singletonList(result), state.getPayload()));
        }
        // Reached when no user holds a key, including when sources is empty. It returns an already
        // completed Unauthorized result with no data and no user results.
        return Tasks.fromResult(new CommandResult(state.getPayload().getTimestamp().toDate(), clock.current(),
                CommandResult.CommandResultCode.Unauthorized, null, Collections.emptyList(), state.getPayload()));
    }
}
