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

/**
 * Lists processes to boost; each check box change also updates the white list in the database.
 */
public final class ProcessBoostAdapter extends BaseAdapter
{
  /**
   * Opened lazily on the first check change and then reused for later changes.
   */
  DaoSession daoSession;
  private List<ProcessCheckInfo> items;
  Context context;

  public ProcessBoostAdapter(Context paramContext, List<ProcessCheckInfo> list)
  {
    this.items = list;
    this.context = paramContext;
  }

  @Override
  public final int getCount() {
    return this.items.size();
  }

  @Override
  public final Object getItem(int paramInt) {
    // Returns the position, not the ProcessCheckInfo.
    return paramInt;
  }

  @Override
  public final long getItemId(int paramInt) {
    return paramInt;
  }

  @Override
  public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    final ProcessCheckInfo localProcBean = (ProcessCheckInfo)this.items.get(paramInt);
    ProcessBoostViewHolder localProcessBoostViewHolder = null;

    if (paramView == null) {
      paramView = LayoutInflater.from(this.context).inflate(R.layout.item_process__info_boost, null);
      localProcessBoostViewHolder = new ProcessBoostViewHolder(this);
      localProcessBoostViewHolder.iconView = (ImageView)paramView.findViewById(R.id.nativeAdIcon);
      localProcessBoostViewHolder.titleView = ((TextView)paramView.findViewById(R.id.nativeAdTitle));
      localProcessBoostViewHolder.cpuView= ((TextView)paramView.findViewById(R.id.cpu_info));
      localProcessBoostViewHolder.memView = ((TextView)paramView.findViewById(R.id.mem_info));
      localProcessBoostViewHolder.checkBox = ((CheckBox)paramView.findViewById(R.id.checkbox));
      paramView.setTag(localProcessBoostViewHolder);
    } else {
      localProcessBoostViewHolder = (ProcessBoostViewHolder)paramView.getTag();
    }

    AppIconLoader.setImage(localProcBean.getpName(), this.context.getPackageManager(), localProcessBoostViewHolder.iconView);

    localProcessBoostViewHolder.titleView.setText(localProcBean.getAppName());
    // Shown as a plain "%" suffix with no formatting of the number.
    localProcessBoostViewHolder.cpuView.setText(localProcBean.getPecentCPU()+"%");
    // Memory is divided by 1024 and shown with one decimal, e.g. 1536 shows "1.5M".
    localProcessBoostViewHolder.memView.setText(String.format("%.1fM", new Object[] { Float.valueOf(localProcBean.getMemorySize() / 1024.0F) }));
    // The listener is set before the check state below, so those setChecked calls reach it
    // whenever they change the state.
    localProcessBoostViewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
    {
      public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked)
      {
        // Hidden boxes (type 1) are only set from code, so their changes are not written.
        if (compoundButton.getVisibility() != View.VISIBLE)
        {
          return;
        }
        // If the session still cannot be made, nothing is written and the item's check flag is
        // left unchanged.
        if (daoSession == null)
        {
        	daoSession = DaoManager.createDaoSession(context, true);
        }
        if (daoSession != null)
        {
          WhiteListDao localWhiteListDao = daoSession.getWhiteListDao();
          // unchecked apps go to the white list, checked ones are removed from it
          if (!isChecked)
          {
            // An empty package name is never inserted.
            if (!TextUtils.isEmpty(localProcBean.getpName()))
            {
              List localList = localWhiteListDao.queryBuilder().where(WhiteListDao.Properties.packagesName.eq(localProcBean.getpName())).build().list();
              // Inserts only when no entry exists yet, so repeated unchecks leave a single row.
              if ((localList == null) || (localList.size() <= 0))
              {
                WhiteListEntry localWhiteListEntry = new WhiteListEntry();
                localWhiteListEntry.setDescription("");
                localWhiteListEntry.setTimestamp(System.currentTimeMillis());
                localWhiteListEntry.setPackagsname(localProcBean.getpName());
                localWhiteListEntry.setType(204);
                localWhiteListDao.insert(localWhiteListEntry);
              }
            }
          }
          else {
            // Deletes every entry with this package name, leaving entities already loaded in the
            // session attached.
            localWhiteListDao.queryBuilder().where(WhiteListDao.Properties.packagesName.eq(localProcBean.getpName())).buildDelete().executeDeleteWithoutDetachingEntities();
          }

          // The item's flag follows the box only after the database write above.
          localProcBean.setCheck(isChecked);
        }
      }
    });
    // Hidden boxes are also unchecked first, then set again from the item's own flag below.
    if (localProcBean.getType() == 1) {//type 1 的条目不显示勾选框
          localProcessBoostViewHolder.checkBox.setVisibility(View.GONE);
          localProcessBoostViewHolder.checkBox.setChecked(false);
        } else {
        	  localProcessBoostViewHolder.checkBox.setVisibility(View.VISIBLE);
        }
    localProcessBoostViewHolder.checkBox.setChecked(localProcBean.isCheck());
    return paramView;
  }
}
