/*
 * One channel of a TV plan, as the plan loaders publish it, with the package it belongs to and
 * that package's price, all kept as strings and serializable through BaseModel.
 */
package app.plans.model;

import com.app.base.BaseModel;

public class ChannelItem extends BaseModel {

    public String channelName, category, number, logo;
    public String label, packageName, packagePrice;

    public ChannelItem(String channelName, String category, String number, String logo, String label, String packageName, String packagePrice) {
        this.channelName = channelName;
        this.category = category;
        this.number = number;
        this.logo = logo;
        this.label = label;
        this.packageName = packageName;
        this.packagePrice = packagePrice;
    }
}
