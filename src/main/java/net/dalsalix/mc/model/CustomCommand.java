package net.dalsalix.mc.model;

import app.protocol.ConfigEntry;

/**
 * Specifies key specific custom commands.
 */
public class CustomCommand {

    /** What kind of custom command is this? */
    public enum CustomCommandType {
        /**
         * Mirrors the ConfigEntry modes one to one; adding a mode needs a matching case in the
         * constructor.
         */
        OwnerMode, Unauthenticated, Signed
    }

    private final CustomCommandType customCommandType;

    private final int customCommandId;

    private final boolean requiresExtraData;

    private final String commandSymbol;

    private final String defaultCommandTitle;


    /**
     * Maps the entry's mode to the same-named type; any other mode throws IllegalStateException.
     * The id is taken from the entry's version, the extra-data flag from isEnabled, the symbol
     * from its name and the default title from its label.
     */
    public CustomCommand(ConfigEntry entry)
    {
        switch (entry.getMode()) {
            case OwnerMode:
                this.customCommandType = CustomCommandType.OwnerMode;
                break;
            case Unauthenticated:
                this.customCommandType = CustomCommandType.Unauthenticated;
            break;
            case Signed:
                this.customCommandType = CustomCommandType.Signed;
                break;
            default:
                throw new IllegalStateException("Unexpected value: " + entry.getMode());
        }

        this.customCommandId = entry.getVersion();
        this.requiresExtraData = entry.isEnabled();
        this.commandSymbol = entry.getName();
        this.defaultCommandTitle = entry.getLabel();
    }

    /** Symbol identifying this command. */
    public String getCommandSymbol()
    {
        return this.commandSymbol;
    }

    /** @return The id of the custom command. */
    public int getCustomCommandId()
    {
        return this.customCommandId;
    }

    /** @return The type of the custom command. */
    public CustomCommandType getCustomCommandType()
    {
        return this.customCommandType;
    }

    /**
     * @return A default title of the command. This is the title, which should
     *         be displayed if no custom title is configured.
     */
    public String getDefaultCommandTitle()
    {
        return this.defaultCommandTitle;
    }

    /**
     * @return {@code true}, if the extra data has to be collected to perform
     *         this command, otherwise {@code false}.
     */
    public boolean isRequiresExtraData()
    {
        return this.requiresExtraData;
    }
}
