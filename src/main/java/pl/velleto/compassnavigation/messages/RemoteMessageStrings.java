/*
 * Message of a caller-chosen type that keeps a list of strings in d; the list reference is stored
 * as passed, not copied.
 */
package pl.velleto.compassnavigation.messages;

import java.util.ArrayList;

public class RemoteMessageStrings extends RemoteMessage {

    public ArrayList<String> d;

    public RemoteMessageStrings(String messageType, ArrayList<String> strings) {
        super(messageType);
        this.d = strings;
    }
}
