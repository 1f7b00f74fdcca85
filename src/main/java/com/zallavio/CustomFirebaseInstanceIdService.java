package com.zallavio;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

/**
 * Runs when Firebase issues a new instance ID token; the new token is passed straight to
 * sendRegistrationToServer.
 */
public class CustomFirebaseInstanceIdService extends FirebaseInstanceIdService {
    @Override
    public void onTokenRefresh() {
        // 토큰 갱신시 처리

        String refreshedToken = FirebaseInstanceId.getInstance().getToken();

        sendRegistrationToServer(refreshedToken);


    }

    private void sendRegistrationToServer(String token) {
    }
}
