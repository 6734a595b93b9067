/*
 * Supplies the rows of the device info dialog's list from that dialog's infoItems list, which the
 * dialog must fill (in setData) before the list asks for rows through getCount and getView. Each
 * row is one InfoItem whose type picks a title string and whose value becomes the content text.
 * Row views are inflated once and then recycled, with their two TextViews kept in a ViewHolder
 * stored as the view's tag. Category rows are special: the device's custom category name wins,
 * otherwise the category id is turned into a string resource through OnlineScanAdapter.
 */
package com.master.smartwifi.dialog;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.master.smartwifi.R;
import com.master.smartwifi.adapter.OnlineScanAdapter;
import com.master.smartwifi.util.LanguageManager;

final class DeviceInfoAdapter extends BaseAdapter {

    /**
     * The dialog whose infoItems list and device this adapter reads on every getView call.
     */
    final DeviceInfoDialog owner;

    final int itemHeight;

    /**
     * Read once when the adapter is built, so a later change of layout direction is not seen by
     * rows inflated afterwards.
     */
    final boolean layoutReversed;

    public DeviceInfoAdapter(DeviceInfoDialog dialog) {
        this.owner = dialog;
        // 32 dp in pixels.
        this.itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32.0f, dialog.getContext().getResources().getDisplayMetrics());
        this.layoutReversed = LanguageManager.isLayoutReverse(dialog.getContext());
    }

    /**
     * The count follows the dialog's list directly, so it changes whenever setData clears and
     * refills that list.
     */
    public final int getCount() {
        return this.owner.infoItems.size();
    }

    public final Object getItem(int position) {
        return null;
    }

    public final long getItemId(int position) {
        return 0;
    }

    @Override
    public final View getView(int position, View view, ViewGroup viewGroup) {
        // A null view means no recycled row is available: inflate one and attach a fresh holder;
        // otherwise reuse the holder kept in the tag.
        ViewHolder holder;
        if (view == null) {
            view = this.owner.getLayoutInflater().inflate(R.layout.item_device_info, null);
            holder = new ViewHolder(this);
            holder.titleView = view.findViewById(R.id.tv_title);
            holder.contentView = view.findViewById(R.id.tv_content);
            // 3 is Gravity.LEFT and 5 is Gravity.RIGHT, so content sits on the left in reversed
            // layouts and on the right otherwise.
            holder.contentView.setGravity(this.layoutReversed ? 3 : 5);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // A null item, like an unknown type, gives a row with both texts cleared, so a recycled
        // view never shows stale text.
        InfoItem item = this.owner.infoItems.get(position);
        if (item != null) {
            switch (item.type) {
                case 1:
                    holder.titleView.setText(R.string.device_info_title_mac);
                    holder.contentView.setText((String) item.value);
                    break;
                case 2:
                    holder.titleView.setText(R.string.device_info_title_ip);
                    holder.contentView.setText((String) item.value);
                    break;
                case 3:
                    holder.titleView.setText(R.string.device_info_title_category);
                    // For category rows the value is the Integer device type, not a string; a
                    // non-empty custom name set on the device overrides it.
                    String customCategoryName = this.owner.device.getCustomCategoryName();
                    if (TextUtils.isEmpty(customCategoryName)) {
                        // Entry 0 of the attribute array is a string resource id, so setText(int)
                        // below shows that resource; an unknown type gives null and an empty
                        // content.
                        Object[] categoryAttribute = OnlineScanAdapter.getCategoryAttribute(((Integer) item.value).intValue());
                        if (categoryAttribute == null) {
                            holder.contentView.setText("");
                            break;
                        } else {
                            holder.contentView.setText(((Integer) categoryAttribute[0]).intValue());
                            break;
                        }
                    } else {
                        holder.contentView.setText(customCategoryName);
                        break;
                    }
                case 4:
                    holder.titleView.setText(R.string.device_info_title_vendor);
                    holder.contentView.setText((String) item.value);
                    break;
                case 5:
                    holder.titleView.setText(R.string.device_info_title_netbios_name);
                    holder.contentView.setText((String) item.value);
                    break;
                case 6:
                    holder.titleView.setText(R.string.device_info_title_firstscan);
                    holder.contentView.setText((String) item.value);
                    break;
                case 7:
                    holder.titleView.setText(R.string.device_info_title_lastscan);
                    holder.contentView.setText((String) item.value);
                    break;
                case 8:
                    holder.titleView.setText(R.string.device_info_title_mdns_name);
                    holder.contentView.setText((String) item.value);
                    break;
                default:
                    holder.titleView.setText("");
                    holder.contentView.setText("");
                    break;
            }
        } else {
            holder.titleView.setText("");
            holder.contentView.setText("");
        }
        return view;
    }
}
