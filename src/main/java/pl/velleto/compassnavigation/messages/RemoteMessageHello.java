/*
 * Greeting message tagged "hel" that carries the device name, version code and license state, and
 * always sets dS to "android".
 */
package pl.velleto.compassnavigation.messages;

/**
 * RemoteMessageHello (messageType="hel")
 */
public class RemoteMessageHello extends RemoteMessage {

    public String dN;
    public int vC;
    public int l;
    public String dS;

    public RemoteMessageHello(String deviceName, int versionCode, int licenseState) {
        super("hel");
        this.dN = deviceName;
        this.vC = versionCode;
        this.l = licenseState;
        this.dS = "android";
    }
}
