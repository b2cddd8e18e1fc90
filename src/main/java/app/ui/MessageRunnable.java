/*
 * Holds one message text and, when run, compares it with fixed strings, changing no state.
 */
package app.ui;

public final class MessageRunnable implements Runnable {
    private final String message;

    public MessageRunnable(String message) {
        this.message = message;
    }

    @Override
    public void run() {
        if (!message.equals("hel")) {
            message.equals("syn");
        }
    }
}
