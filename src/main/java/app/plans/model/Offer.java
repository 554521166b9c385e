/*
 * Holds a summary and detail text that start as empty strings, so a getter called before its
 * setter returns "" rather than null.
 */
package app.plans.model;

import com.app.base.BaseModel;

public class Offer extends BaseModel {

    public String summary="", detail="";

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getSummary() {
        return summary;
    }

    public void clearSummary(String summary) {

    }

    public void setSummary(String summary) {
        this.summary = summary;
    }
}
