/*
 * Text holder for a title, body, note and header, read and written through plain accessors.
 */
package app.plans.model;

import com.app.base.BaseModel;

public class Tariff extends BaseModel {

    /**
     * No initializers, so each getter returns null until its setter has run.
     */
    public String title, body, note, header;

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getTitle() {
        return title;
    }

    public void clearTitle(String offer) {

    }

    public String getNote() {
        return note;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setNote(String note) {
        this.note = note;
    }
}
