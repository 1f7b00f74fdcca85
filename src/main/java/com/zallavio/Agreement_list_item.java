/*
 * Holds one agreement row. subject, link, require and unique_id are fixed at construction, and
 * check_state can change through setCheck_state. AgreementListViewAdapter reads subject, link and
 * check_state when it draws and wires each row.
 */
package com.zallavio;

public class Agreement_list_item {
    private String link;
    private boolean check_state;
    private String require;
    private String subject;
    private String unique_id;

    public Agreement_list_item(String subject, String link, String require, String unique_id, boolean check_state) {
        this.subject = subject;
        this.link = link;
        this.require = require;
        this.unique_id = unique_id;
        this.check_state = check_state;
    }

    public String getSubject() {
        return this.subject;
    }

    public String getLink() {
        return this.link;
    }

    public String getRequire() {
        return this.require;
    }

    public String getUnique_id() {
        return this.unique_id;
    }

    public boolean getCheck_state() {
        return this.check_state;
    }

    /**
     * This only updates the stored flag. A row already on screen picks it up only when getView
     * draws it again.
     */
    public void setCheck_state(boolean flag) {
        this.check_state = flag;
    }
}
