// Stand-in for Firebase Messaging's service base class. The library is served, but its token and
// push delivery come from Google's servers and its start needs the maker's Firebase project
// settings, while the login cannot go on without a token (AppUtils.fetchToken). The platform, or a
// test, calls the two callbacks.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
