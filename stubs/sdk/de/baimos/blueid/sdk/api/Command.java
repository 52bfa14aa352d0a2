// Part of the BlueID SDK stand-in (see BlueIDMobileDevice): a command a secured object knows.
package de.baimos.blueid.sdk.api;

public class Command {
    private final String id;

    Command(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    @Override
    public String toString() {
        return id;
    }
}
