package com.zallavio;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import java.io.OutputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import javax.net.ssl.HttpsURLConnection;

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

    /**
     * With a user signed in, the new token goes to android_token.php with the fields Login's
     * HttpTask_token sends. With none, nothing is sent: Login sends the token at sign-in.
     */
    private void sendRegistrationToServer(String token) {
        ArrayList<User> user_array = new DBHelper(getApplicationContext(), "db", null, 2).getAllUserData();
        if (user_array.size() == 0) return;
        try {
            AESCrypto.getInstance();
            String social_login = user_array.get(0).getSocial_login();
            String unique_id = AESCrypto.AES_Encode(social_login.equals("local") ? user_array.get(0).getEmail() : user_array.get(0).getUnique_id());
            HttpsURLConnection connection = (HttpsURLConnection) new URL("https://app-server.example/android_token.php").openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            OutputStream os = connection.getOutputStream();
            os.write(("unique_id=" + URLEncoder.encode(unique_id, "UTF-8") + "&social_login=" + URLEncoder.encode(social_login, "UTF-8")
                    + "&token=" + URLEncoder.encode(token, "UTF-8")).getBytes("UTF-8"));
            os.close();
            connection.getResponseCode();
            connection.disconnect();
        } catch (Exception e) {
            // The server keeps the old token until the next sign-in.
        }
    }
}
