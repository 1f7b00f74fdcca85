/*
 * Opens a buffered writer on dir joined to file, after creating dir and any missing parents;
 * FileWriter truncates an existing file, and the caller must close the writer.
 */
package com.zallavio;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class BufferedWriterFactory {
    public static BufferedWriter create(String dir, String file) throws IOException {
        File direcotry_name = new File(dir);
        if(direcotry_name.exists() == false) {
            direcotry_name.mkdirs();
        }

        BufferedWriter bw_temp = new BufferedWriter(new FileWriter(dir + File.separator + file));

        return bw_temp;
    }
}
