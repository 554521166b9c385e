/*
 * One service tile: icon is a drawable resource, id its row id, and tag is compared against
 * selectedTag.
 */
package app.recharge.model;

public class ServiceItem {

    public int id, icon;
    public String name, tag;

    public ServiceItem(int id, int icon, String name, String tag) {
        this.id = id;
        this.icon = icon;
        this.name = name;
        this.tag = tag;
    }

    public int getId() {
        return id;
    }
}
