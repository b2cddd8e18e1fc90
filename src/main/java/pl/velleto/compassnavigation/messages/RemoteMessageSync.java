/*
 * Message tagged "syn" that carries nothing beyond its type code.
 */
package pl.velleto.compassnavigation.messages;

/**
 * RemoteMessageSync (messageType="syn")
 */
public class RemoteMessageSync extends RemoteMessage {

    public RemoteMessageSync() {
        super("syn");
    }
}
