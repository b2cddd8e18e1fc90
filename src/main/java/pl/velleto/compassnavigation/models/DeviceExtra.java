/*
 * Read-only pairing of a Device with a screen width, a screen height and a maximum JSON length
 * value, each exposed through a getter. The two constants give a 336 by 480 screen size.
 */
package pl.velleto.compassnavigation.models;

public class DeviceExtra {
    public static final int WATCH_INFO_FIT2_SCREEN_WIDTH = 336;
    public static final int WATCH_INFO_FIT2_SCREEN_HEIGHT = 480;

    private Device device;
    private int width;
    private int height;
    /**
     * Stored exactly as given, with no range check, so zero or negative values pass through
     * unchanged.
     */
    private int jsonMaxLengthSupported;

    public DeviceExtra(Device device, int width, int height, int jsonMaxLengthSupported) {
        this.device = device;
        this.width = width;
        this.height = height;
        this.jsonMaxLengthSupported = jsonMaxLengthSupported;
    }

    public Device getDevice() {
        return device;
    }

    public int getHeight() {
        return height;
    }

    public int getJsonMaxLengthSupported() {
        return jsonMaxLengthSupported;
    }

    public int getWidth() {
        return width;
    }
}
