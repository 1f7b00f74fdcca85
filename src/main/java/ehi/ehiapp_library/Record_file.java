/*
 * Serializable value holder describing one recorded file: its name, a time string, an integer
 * kind, a record count and an integer upload status, each with a plain getter and setter.
 */
package ehi.ehiapp_library;

import java.io.Serializable;

public class Record_file implements Serializable{

    private String file_name;
    private String file_time;
    private int file_kind;
    private int record_count;
    /**
     * The only constructor always overwrites this default with its argument.
     */
    private int upload_success = 0;

    /**
     * Stores every argument as given, with no validation or copying.
     */
    public Record_file(String file_name, String file_time, int file_kind, int record_count, int upload_success) {
        this.file_name = file_name;
        this.file_time = file_time;
        this.file_kind = file_kind;
        this.record_count = record_count;
        this.upload_success = upload_success;
    }

    public void setFile_kind(int file_kind) {
        this.file_kind = file_kind;
    }

    public void setFile_name(String file_name) {
        this.file_name = file_name;
    }

    public void setFile_time(String file_time) {
        this.file_time = file_time;
    }

    public void setRecord_count(int record_count) {
        this.record_count = record_count;
    }

    public void setUpload_success(int upload_success) {
        this.upload_success = upload_success;
    }

    public int getFile_kind() { return file_kind; }

    public int getUpload_success() {
        return upload_success;
    }

    public String getFile_name() {
        return file_name;
    }

    public String getFile_time() { return file_time; }

    public int getRecord_count() {
        return record_count;
    }
}
