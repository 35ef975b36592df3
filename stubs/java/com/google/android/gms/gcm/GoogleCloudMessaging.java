// Stand-in for Google Play services' GoogleCloudMessaging (not served on Maven Central): register
// makes a registration id itself, from the sender ids and a random UUID, with no network.
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {

    private static GoogleCloudMessaging instance;

    public static synchronized GoogleCloudMessaging getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleCloudMessaging();
        }
        return instance;
    }

    /**
     * @return a new registration id, "senderId1,senderId2:uuid"
     * @throws IOException when no sender id is given
     */
    public String register(String... senderIds) throws IOException {
        if (senderIds == null || senderIds.length == 0) {
            throw new IOException("INVALID_SENDER");
        }
        StringBuilder id = new StringBuilder();
        for (String senderId : senderIds) {
            if (senderId == null || senderId.isEmpty()) {
                throw new IOException("INVALID_SENDER");
            }
            if (id.length() > 0) {
                id.append(',');
            }
            id.append(senderId);
        }
        return id.append(':').append(UUID.randomUUID()).toString();
    }
}
