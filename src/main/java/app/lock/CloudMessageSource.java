package app.lock;

import util.ValueSource;

import net.dalsalix.mc.model.CloudMessage;

/**
 * Source of the push token and of cloud messages.
 */
public interface CloudMessageSource {

    /**
     * Supplies the current push token and the latest cloud message.
     */
    ValueSource<String> tokenChanges();

    ValueSource<CloudMessage> cloudMessages();
}
