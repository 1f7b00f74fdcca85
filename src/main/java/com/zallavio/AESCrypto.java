package com.zallavio;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the values the screens post to the server: AES/CBC/PKCS5Padding with the app's fixed
 * key and IV, Base64 text out (no line breaks). A fixed key and IV give equal text for equal
 * values, and "" encodes to one block. The server decodes with the same key and IV.
 */
public class AESCrypto {

    private static final String secretKey = "ZallavioAesKey16";
    private static final String IV = "ZallavioAesIv016";

    private static AESCrypto instance;

    private AESCrypto() {
    }

    public static synchronized AESCrypto getInstance() {
        if (instance == null) {
            instance = new AESCrypto();
        }
        return instance;
    }

    public static String AES_Encode(String str) throws InvalidKeyException,
            UnsupportedEncodingException, NoSuchAlgorithmException,
            NoSuchPaddingException, InvalidAlgorithmParameterException,
            IllegalBlockSizeException, BadPaddingException {
        SecretKeySpec key = new SecretKeySpec(secretKey.getBytes("US-ASCII"), "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(IV.getBytes("US-ASCII")));
        byte[] encrypted = cipher.doFinal(str.getBytes("UTF-8"));
        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }
}
