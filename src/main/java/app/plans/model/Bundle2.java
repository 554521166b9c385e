/*
 * Text holder for a title, subtitle, footer and note, read and written through plain accessors.
 */
package app.plans.model;

import com.app.base.BaseModel;

public class Bundle2 extends BaseModel {

    /**
     * These have no initializer, so each getter returns null until its setter is called, unlike
     * Offer, whose fields start empty.
     */
    public String title, subtitle, footer;

    public String note;

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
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

    public String getFooter() {
        return footer;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setFooter(String footer) {
        this.footer = footer;
    }
}
