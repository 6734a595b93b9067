/*
 * Shows running apps with CPU share, memory size and a check box, and keeps a database white list
 * in step with those boxes. getView reuses a ProcessBoostViewHolder from recycled rows, fills the
 * texts, then installs a new check listener before setting the box's visibility and checked state
 * from the item. When a visible box changes, the listener opens a DaoSession on first need. It
 * then adds an unchecked app's package to the white list or deletes a checked app's entries, and
 * records the new state on the item. Once created, the session is shared by every row.
 */
package com.master.smartwifi.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.master.smartwifi.R;
import com.master.smartwifi.beans.ProcessCheckInfo;
import com.master.smartwifi.greendao.DaoManager;
import com.master.smartwifi.greendao.entity.WhiteListEntry;
import com.master.smartwifi.greendao.gen.DaoSession;
import com.master.smartwifi.greendao.gen.WhiteListDao;
import com.master.smartwifi.util.AppIconLoader;

import java.util.List;

public final class ProcessBoostAdapter extends BaseAdapter
{
  DaoSession daoSession;
  private List<ProcessCheckInfo> items;
  Context context;

  public ProcessBoostAdapter(Context context, List<ProcessCheckInfo> list)
  {
    this.items = list;
    this.context = context;
  }

  @Override
  public final int getCount() {
    return this.items.size();
  }

  @Override
  public final Object getItem(int position) {
    // Returns the position, not the ProcessCheckInfo.
    return position;
  }

  @Override
  public final long getItemId(int position) {
    return position;
  }

  @Override
  public final View getView(int position, View convertView, ViewGroup parent)
  {
    final ProcessCheckInfo item = this.items.get(position);
    ProcessBoostViewHolder holder = null;

    if (convertView == null) {
      convertView = LayoutInflater.from(this.context).inflate(R.layout.item_process__info_boost, null);
      holder = new ProcessBoostViewHolder(this);
      holder.iconView = (ImageView)convertView.findViewById(R.id.nativeAdIcon);
      holder.titleView = ((TextView)convertView.findViewById(R.id.nativeAdTitle));
      holder.cpuView= ((TextView)convertView.findViewById(R.id.cpu_info));
      holder.memView = ((TextView)convertView.findViewById(R.id.mem_info));
      holder.checkBox = ((CheckBox)convertView.findViewById(R.id.checkbox));
      convertView.setTag(holder);
    } else {
      holder = (ProcessBoostViewHolder)convertView.getTag();
    }

    AppIconLoader.setImage(item.getpName(), this.context.getPackageManager(), holder.iconView);

    holder.titleView.setText(item.getAppName());
    holder.cpuView.setText(item.getPecentCPU()+"%");
    // Memory size is divided by 1024 and shown with one decimal, e.g. 51200 becomes "50.0M";
    // String.format uses the default locale, so the decimal separator may be a comma.
    holder.memView.setText(String.format("%.1fM", item.getMemorySize() / 1024.0F));
    // A fresh listener is set on every bind before the setChecked calls below, so those calls fire
    // it for this item, not for the row's previous item; on a visible box they rewrite the white
    // list to match the item's stored state.
    holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
    {
      public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked)
      {
        // Hidden boxes (type 1) are only set from code, so their changes are not written.
        if (compoundButton.getVisibility() != View.VISIBLE)
        {
          return;
        }
        // The session is created on the first change and kept in the adapter field; if creation
        // returns null, nothing is written and the item's state is left as it was.
        if (daoSession == null)
        {
        	daoSession = DaoManager.createDaoSession(context, true);
        }
        if (daoSession != null)
        {
          WhiteListDao dao = daoSession.getWhiteListDao();
          // unchecked apps go to the white list, checked ones are removed from it
          if (!isChecked)
          {
            if (!TextUtils.isEmpty(item.getpName()))
            {
              // An existing entry is looked up first so the same package is never inserted twice.
              List entries = dao.queryBuilder().where(WhiteListDao.Properties.packagesName.eq(item.getpName())).build().list();
              if ((entries == null) || (entries.size() <= 0))
              {
                WhiteListEntry entry = new WhiteListEntry();
                entry.setDescription("");
                entry.setTimestamp(System.currentTimeMillis());
                entry.setPackagsname(item.getpName());
                entry.setType(204);
                dao.insert(entry);
              }
            }
          }
          else {
            // Deletes every entry for the package; executeDeleteWithoutDetachingEntities leaves
            // any entity objects already cached in the session in place.
            dao.queryBuilder().where(WhiteListDao.Properties.packagesName.eq(item.getpName())).buildDelete().executeDeleteWithoutDetachingEntities();
          }

          // The item keeps the new state so the next bind of this position restores it.
          item.setCheck(isChecked);
        }
      }
    });
    if (item.getType() == 1) {//type 1 的条目不显示勾选框
          holder.checkBox.setVisibility(View.GONE);
          holder.checkBox.setChecked(false);
        } else {
        	  holder.checkBox.setVisibility(View.VISIBLE);
        }
    // Visibility must be set before this call, otherwise a recycled visible box would write a
    // hidden item's state to the white list.
    holder.checkBox.setChecked(item.isCheck());
    return convertView;
  }
}
