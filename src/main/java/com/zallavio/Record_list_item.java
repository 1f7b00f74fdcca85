/*
 * Holds one recording entry's date, play-time and link strings, each stored as passed to the
 * constructor and returned unchanged by its getter.
 */
package com.zallavio;

public class Record_list_item {

    private String record_date;
    private String play_time;
    private String link;

    public Record_list_item(String date, String time, String link)
    {
        this.record_date=date;
        this.play_time=time;
        this.link=link;
    }

    public String getRecord_date() {
        return record_date;
    }

    public String getPlay_time() {
        return play_time;
    }

    public String getLink() {
        return link;
    }
}
