/*
 * Base message that stores a short type code in m, which each subclass sets through this
 * constructor.
 */
package pl.velleto.compassnavigation.messages;

public class RemoteMessage {

    public String m;

    public RemoteMessage(String messageType) {
        this.m = messageType;
    }
}
