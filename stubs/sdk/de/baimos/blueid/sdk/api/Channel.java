// Part of the BlueID SDK stand-in (see BlueIDMobileDevice): the channel a command goes over.
package de.baimos.blueid.sdk.api;

public class Channel {
    private final String name;

    Channel(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
