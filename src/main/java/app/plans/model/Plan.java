/*
 * Holds one plan's amount, benefit, validity, raw category and display label, all set by the
 * constructor and read through getters.
 */
package app.plans.model;

import com.app.base.BaseModel;

public class Plan extends BaseModel {

    public String amount, benefit,validity;
    /**
     * Category is the server's value and label the text to show; OperatorPlanLoader passes "" for
     * validity and category.
     */
    public String category, label;

    public Plan(String amount, String benefit, String validity, String category, String label){
        this.amount = amount;
        this.benefit = benefit;
        this.validity = validity;
        this.category = category;
        this.label = label;
    }

    public String getBenefit() {
        return benefit;
    }

    public String getCategory() {
        return category;
    }

    public String getAmount() {
        return amount;
    }

    public String getLabel() {
        return label;
    }

    public String getValidity() {
        return validity;
    }
}
