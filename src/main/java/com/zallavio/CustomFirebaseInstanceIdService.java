package com.zallavio;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.message.BasicNameValuePair;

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
            String social_login = user_array.get(0).getSocial_login();
            String unique_id = AESCrypto.AES_Encode(social_login.equals("local") ? user_array.get(0).getEmail() : user_array.get(0).getUnique_id());
            HttpsURLConnection connection = (HttpsURLConnection) new URL("https://app-server.example/android_token.php").openConnection();
            try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            OutputStream os = connection.getOutputStream();
            ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            params.add(new BasicNameValuePair("unique_id", unique_id));
            params.add(new BasicNameValuePair("social_login", social_login));
            params.add(new BasicNameValuePair("token", token));
            os.write(SOS_Friend.getURLQuery(params).getBytes("UTF-8"));
            os.close();
            connection.getResponseCode();
            } finally {
            connection.disconnect();
            }
        } catch (Exception e) {
            // The server keeps the old token until the next sign-in.
        }
    }
}
