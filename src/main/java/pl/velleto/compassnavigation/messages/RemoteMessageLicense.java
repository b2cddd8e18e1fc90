/*
 * Message tagged "lic" whose only payload is the license state integer in l.
 */
package pl.velleto.compassnavigation.messages;

/**
 * RemoteMessageLicense (messageType="lic")
 */
public class RemoteMessageLicense extends RemoteMessage {

    public int l;


    public RemoteMessageLicense(int licenseState) {
        super("lic");
        this.l = licenseState;
    }
}
