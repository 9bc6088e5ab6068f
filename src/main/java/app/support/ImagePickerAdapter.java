/*
 * Backs a list or grid of image thumbnails that the user can tick, up to a limit. getView inflates
 * the item layout by resource name, keeps a ViewHolder in the view tag, and loads each thumbnail
 * from its file path with Glide. When selection is on, it installs a click handler that flips the
 * item's selection flag and updates a map of id to path kept in pick order. getSelectedIds and
 * getSelectedPaths read that map back. maxCount starts at 0, which blocks every new pick until
 * setMaxCount is called.
 */
package app.support;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class ImagePickerAdapter extends BaseAdapter {

    private final ArrayList<ImageItem> items;
    private final Context context;
    private OnSelectionChangeListener listener;
    private boolean selectable;
    private int maxCount;
    /**
     * Insertion order preserves the order of picks. Because items are keyed by id, items that
     * share an id share one entry.
     */
    private LinkedHashMap<Long, String> selectedItems;

    private final LayoutInflater inflater;

    public ImagePickerAdapter(Context context, ArrayList<ImageItem> items) {


        this.context = context;
        inflater = LayoutInflater.from(context);


        this.items = items;
        selectedItems = new LinkedHashMap<>();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    public ImageItem getItemAt(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every position reports id 0.
        return 0;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public void setOnSelectionChangeListener(OnSelectionChangeListener listener) {
        this.listener = listener;
    }

    public int getSelectedCount() {
        return selectedItems.size();
    }

    public long[] getSelectedIds() {
        // Both arrays follow pick order and have the same length; they are empty when nothing is
        // picked.
        long[] pickedIds = new long[selectedItems.size()];
        int index = 0;
        for (Map.Entry<Long, String> pickedItem : selectedItems.entrySet()) {
            pickedIds[index] = pickedItem.getKey();
            index++;
        }
        return pickedIds;
    }

    public String[] getSelectedPaths() {
        String[] pickedPaths = new String[selectedItems.size()];
        int index = 0;
        for (Map.Entry<Long, String> pickedItem : selectedItems.entrySet()) {
            pickedPaths[index] = pickedItem.getValue();
            index++;
        }
        return pickedPaths;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // A recycled view is reused as is and already carries its ViewHolder tag.
        if (view == null) {
            int fileResId = ResourceUtil.getLayoutId(context, "quatetia_view_item_image_picker");
            view = inflater.inflate(fileResId, null);
        }

        final ImageItem item = items.get(position);

        // The holder's position is refreshed on every bind, so a click on a recycled view acts on
        // the item it currently shows.
        final ViewHolder viewHolder = getViewHolder(view, position);

        Glide.with(context).load(new File(item.getPath()))
                .centerCrop()
                .placeholder(ResourceUtil.getDrawableId(context, "quatetia_ic_img_picker_default_bg"))
                .into(viewHolder.image);

        if (!selectable) {
            viewHolder.checkBox.setVisibility(View.GONE);
        } else {
            viewHolder.checkBox.setSelected(item.isSelected());
            // Each bind sets a new listener that replaces the previous one on this view.
            view.setOnClickListener(new ItemClickListener() {

                @Override
                public void onItemClick(View v) {

                    ViewHolder tag = (ViewHolder) v.getTag();
                    // The limit blocks only additions; removing a pick is always allowed. With
                    // maxCount 3 and three picked, tapping a fourth shows the toast, while tapping
                    // a picked one removes it.
                    if (selectedItems.size() >= maxCount && !tag.checkBox.isSelected()) {
                        int maxTip = ResourceUtil.getStringId(context, "quatetia_img_picker_max_pick_count");
                        Toast.makeText(context, context.getString(maxTip, maxCount), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    ImageItem imageItem = getItemAt(tag.position);
                    if (tag.checkBox.isSelected()) {
                        selectedItems.remove(imageItem.getId());
                    } else {
                        selectedItems.put(imageItem.getId(), imageItem.getPath());
                    }

                    // The model flag and the checkbox flip together, so the state is restored by
                    // setSelected when the view is bound again.
                    imageItem.setSelected(!imageItem.isSelected());
                    tag.checkBox.setSelected(!tag.checkBox.isSelected());

                    if (listener != null) {
                        listener.onSelectionChanged(maxCount, getSelectedCount());
                    }
                }
            });
        }
        return view;
    }

    private ViewHolder getViewHolder(View view, int position) {
        // A holder is created once per view and kept in its tag.
        ViewHolder holder = (ViewHolder) view.getTag();
        if (holder == null) {
            holder = new ViewHolder(view, position);
            view.setTag(holder);
        }

        holder.position = position;
        return holder;
    }

    public interface OnSelectionChangeListener {
        /**
         * Called after each successful toggle with the limit and the new number of picks.
         */
        void onSelectionChanged(int maxCount, int totalCount);
    }

    /**
     * Inner class so it can use the adapter's context to resolve view ids by name.
     */
    class ViewHolder {
        private final ImageView image;
        private final ImageView checkBox;
        private int position;

        public ViewHolder(View view, int position) {
            image = view.findViewById(ResourceUtil.getViewId(context, "imageView"));
            checkBox = view.findViewById(ResourceUtil.getViewId(context, "selectCheckBox"));
            this.position = position;
        }
    }
}
