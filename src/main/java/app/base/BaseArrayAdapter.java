/*
 * Array adapter that stores rows in its own items list instead of ArrayAdapter's internal storage.
 * Adding, clearing and sorting edit that list and then notify observers, and getCount and getItem
 * read from it. getView inflates item_share_device rows with a DeviceHolder from
 * ShareDeviceAdapter, keeps the holder in the row's tag, and has it bind the position.
 */
package app.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.zenvevan.file.manager.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;

import app.transfer.ui.ShareDeviceAdapter;

public abstract class BaseArrayAdapter<T, VH extends BaseArrayAdapter.ViewHolder> extends ArrayAdapter<T> {
    public final ArrayList<T> items = new ArrayList<>();

    public BaseArrayAdapter(Context context) {
        super(context, R.layout.item_share_device);
    }

    @Override
    public final void add(T object) {
        // Null elements are dropped silently; addAll does no such filtering.
        if (object == null) return;
        items.add(object);
        notifyDataSetChanged();
    }

    @Override
    public final void addAll(Collection<? extends T> collection) {
        items.addAll(collection);
        notifyDataSetChanged();
    }

    @Override
    public final void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final T getItem(int position) {
        return items.get(position);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a ShareDeviceAdapter instance can pass the cast in this branch. Recycled rows skip
        // inflation because the holder is read back from the view tag set here.
        if (convertView == null) {
            // the only subclass is the share device adapter
            ShareDeviceAdapter deviceAdapter = (ShareDeviceAdapter) this;
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_share_device, parent, false);
            holder = deviceAdapter.new DeviceHolder(itemView);
            itemView.setTag(holder);
        } else holder = (ViewHolder) convertView.getTag();
        holder.bind(position);
        return holder.itemView;
    }

    @Override
    public final void sort(Comparator<? super T> comparator) {
        Collections.sort(items, comparator);
        notifyDataSetChanged();
    }

    /**
     * Keeps the row view. bind(position) fills it with the adapter item at that index.
     */
    public static abstract class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        public abstract void bind(int position);
    }
}
