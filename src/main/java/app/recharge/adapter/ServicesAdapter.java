/*
 * Feeds a grid of service tiles from a list of ServiceItem, one inflated item_service row per item
 * with its icon and name. The fields are public and read on every getView, so a new list or
 * selectedTag shows only once the grid redraws, as after notifyDataSetChanged().
 */
package app.recharge.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvilor.R;

import app.recharge.model.ServiceItem;

import java.util.List;

/**
 * Shows each service of the home grid as its icon over its label; the item whose tag equals
 * selectedTag is shown selected.
 */
public class ServicesAdapter extends BaseAdapter {

    public Context context;
    public List<ServiceItem> items;
    public String selectedTag;

    public ServicesAdapter(Context context, List<ServiceItem> items, String selectedTag) {
        this.context = context;
        this.items = items;
        this.selectedTag = selectedTag;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ServiceItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the item's own id, not its position.
        return items.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused, and its icon, name and selection are all set again below, so
        // nothing of its earlier item remains.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_service, parent, false);
        ServiceItem item = items.get(position);
        ((ImageView) view.findViewById(R.id.service_icon)).setImageResource(item.icon);
        ((TextView) view.findViewById(R.id.service_name)).setText(item.name);
        // A null selectedTag selects no tile, since equals(null) is false.
        view.setSelected(item.tag.equals(selectedTag));
        return view;
    }
}
