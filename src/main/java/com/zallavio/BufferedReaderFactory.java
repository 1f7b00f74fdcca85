/*
 * Opens a buffered reader on dir joined to file with the platform separator. If dir itself does
 * not exist, it logs an error and throws FileNotFoundException. A missing file inside an existing
 * dir fails in FileReader instead, and the caller must close the reader.
 */
package com.zallavio;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class BufferedReaderFactory {
    private static String TAG = "BufferedReaderFactory";
    public static BufferedReader create(String dir, String file) throws IOException {
        File direcotry_name = new File(dir);
        if(direcotry_name.exists() == false) {
            Log.e(TAG, "경로" + dir + "가 존재하지 않습니다.");
            throw new FileNotFoundException();
        }

        BufferedReader br_temp = new BufferedReader(new FileReader(dir + File.separator + file));

        return br_temp;
    }
}
