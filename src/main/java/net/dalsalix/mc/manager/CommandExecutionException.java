/*
 * Carries the outcome of a failed user command as three values fixed at construction: the user,
 * the overall CommandResultCode and the per-user UserCommandResultCode, each readable through its
 * getter.
 */
package net.dalsalix.mc.manager;

import com.zallevo.mobile.model.CommandResult;
import com.zallevo.mobile.model.CommandResult.UserCommandResult.UserCommandResultCode;

import net.dalsalix.mc.model.InternalUser;

/**
 * Exception that is thrown if a user based command could not be executed
 * successfully.
 */
@SuppressWarnings("WeakerAccess")
public class CommandExecutionException extends Exception {

    private final InternalUser user;
    private final CommandResult.CommandResultCode commandResultCode;
    private final UserCommandResultCode userCommandResultCode;

    public CommandExecutionException(InternalUser user, CommandResult.CommandResultCode commandResultCode, UserCommandResultCode userCommandResultCode)
    {
        // No message or cause is passed, so getMessage returns null and the failure is described
        // only by the three fields.
        super();

        this.user = user;
        this.commandResultCode = commandResultCode;
        this.userCommandResultCode = userCommandResultCode;
    }

    public CommandResult.CommandResultCode getCommandResultCode()
    {
        return this.commandResultCode;
    }

    public InternalUser getUser()
    {
        return this.user;
    }

    public UserCommandResultCode getUserCommandResultCode() {
        return userCommandResultCode;
    }
}
