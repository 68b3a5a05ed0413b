package com.eg;

import java.text.SimpleDateFormat;
import java.util.Date;

/** The current date and time, as the agent writes and stores it. */
public class EgDateInfo {
    /**
     * Taken once at construction, so every call on one instance reports the same instant.
     */
    private final Date now = new Date();

    public String egetDate() {
        return new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(now);
    }

    /** The current UTC time in milliseconds since the epoch, or in seconds. */
    public long egetUTCDate(boolean inSeconds) {
        // Epoch milliseconds do not depend on the time zone; seconds are truncated.
        return inSeconds ? now.getTime() / 1000 : now.getTime();
    }
}
