/*
 * Lists gray-listed apps on the speed-protection history page, one AppUsageInfo per row with icon,
 * name, block count, peak download speed and data use. The eye icon toggles the item's toStop
 * flag. Setting it to 1 removes the app from the YysDatabaseHelper gray list, adds a white-list
 * entry if none exists and writes flag 1 to CleanGrayAppInfo through greenDAO. Setting it back
 * removes the app from the gray list, deletes its white-list rows and writes 0. Items are changed
 * in place, so the caller's list holds the new state.
 */
package com.master.smartwifi.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.master.smartwifi.R;
import com.master.smartwifi.beans.AppUsageInfo;
import com.master.smartwifi.database.YysDatabaseHelper;
import com.master.smartwifi.greendao.DaoManager;
import com.master.smartwifi.greendao.entity.CleanGrayAppInfo;
import com.master.smartwifi.greendao.entity.WhiteListEntry;
import com.master.smartwifi.greendao.gen.CleanGrayAppInfoDao;
import com.master.smartwifi.greendao.gen.DaoSession;
import com.master.smartwifi.greendao.gen.WhiteListDao;
import com.master.smartwifi.util.AppIconLoader;
import com.master.smartwifi.util.TrafficStatsUtils;
import com.master.smartwifi.view.RedTipFontIconView;

import java.util.List;

/**
 * 网速保护历史页面中灰名单的adapter
 */

public final class GrayListAdapter extends BaseAdapter {

    /**
     * Created on the first eye click and reused after; if DaoManager returns null, the click
     * changes nothing, not even the red dot.
     */
    DaoSession daoSession;

    Context context;

    List<AppUsageInfo> items;

    /**
     * Fetched once and reused for every icon load.
     */
    PackageManager packageManager;

    public GrayListAdapter(Context context, List<AppUsageInfo> items) {
        this.context = context;
        this.items = items;

        packageManager = context.getPackageManager();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final AppUsageInfo item = items.get(position);
        final RedTipItemHolder viewHolder;

        if (convertView == null) {

            convertView = LayoutInflater.from(context).inflate(R.layout.item_gray_list, null);
            viewHolder = new RedTipItemHolder(this);
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
            viewHolder.name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.blockTimes = (TextView) convertView.findViewById(R.id.block_times);
            viewHolder.speed = (TextView) convertView.findViewById(R.id.max_download_speed);
            viewHolder.dataUsage = (TextView) convertView.findViewById(R.id.use_mobile_data);
            viewHolder.ignoreText = (TextView) convertView.findViewById(R.id.ignore_text);
            viewHolder.redTipIcon = (RedTipFontIconView) convertView.findViewById(R.id.choice_spinner);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (RedTipItemHolder) convertView.getTag();
        }

        // 根据忽略与否设置小眼睛的改变

        if (item.getToStop() == 0) {
            //设置成可见的
            viewHolder.redTipIcon.setTextColor(0xFF80BD1E);
            viewHolder.redTipIcon.setText(R.string.icon_eye);
        } else {
            //设置成不可见的
            viewHolder.redTipIcon.setTextColor(0xFFBCBCBC);
            viewHolder.redTipIcon.setText(R.string.icon_eye_off);
        }

        // 根据是否读过更新是否显示tipnew
        if (item.isAlredyRead()) {
            viewHolder.redTipIcon.setShowRedTip(false);
        } else {
            viewHolder.redTipIcon.setShowRedTip(true, 10, 4);
        }

        // A new listener is set on every bind so it captures this position's item and holder,
        // replacing the one a recycled view carried.
        viewHolder.redTipIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (daoSession == null) {
                    daoSession = DaoManager.createDaoSession(context, true);
                }
                if (daoSession != null) {
                    final CleanGrayAppInfoDao cleanGrayAppInfoDao = daoSession.getCleanGrayAppInfoDao();
                    final YysDatabaseHelper databaseHelper = YysDatabaseHelper.getInstance(context);
                    final WhiteListDao whiteListDao = daoSession.getWhiteListDao();
                    FlurryAgent.logEvent("网速保护历史页面--灰名单--点击按钮");

                    // Any click clears the red dot on screen. The read flag written to greenDAO is
                    // still item.isAlredyRead, unchanged.
                    viewHolder.redTipIcon.setShowRedTip(false);
                    if (item.getToStop() == 0) {
                        item.setToStop(1);
                        //设置成不可见的
                        viewHolder.redTipIcon.setTextColor(0xFFBCBCBC);
                        viewHolder.redTipIcon.setText(R.string.icon_eye_off);

				/* 更改的数据库操作 */
                        databaseHelper.deleteGrayListItem(item.getpName());

                        // Inserts only when no white-list row exists for this package, so repeated
                        // toggles do not add a second row from here.
                        List<WhiteListEntry> list = whiteListDao.queryBuilder()
                                .where(WhiteListDao.Properties.packagesName.eq(item.getpName()))
                                .build().list();
                        if (list == null || list.size() <= 0) {
                            WhiteListEntry whiteListEntry = new WhiteListEntry();
                            whiteListEntry.setDescription("");
                            whiteListEntry.setTimestamp(System.currentTimeMillis());
                            whiteListEntry.setType(204);
                            whiteListEntry.setPackagsname(item.getpName());
                            whiteListDao.insert(whiteListEntry);
                        }

                        //对greendao进行同样的操作
                        cleanGrayAppInfoDao.update(new CleanGrayAppInfo(item.getpName(), item.getCleanTimes(), item.getMaxDownloadSpeed(),
                                (long) 0, 1, item.isAlredyRead()));

                        // The resource string is used as a format pattern with the app name as its
                        // argument.
                        Toast.makeText(context, String.format(context.getResources().getString(R.string.not_stop) + "", item.getName()), Toast.LENGTH_LONG).show();

                    } else {
                        item.setToStop(0);
                        //设置成可见的
                        viewHolder.redTipIcon.setTextColor(0xFF80BD1E);
                        viewHolder.redTipIcon.setText(R.string.icon_eye);

				/* 更改的数据库操作 */
                        databaseHelper.deleteGrayListItem(item.getpName());

                        // Deletes every white-list row for this package, however many exist.
                        whiteListDao.queryBuilder()
                                .where(WhiteListDao.Properties.packagesName.eq(item.getpName()))
                                .buildDelete()
                                .executeDeleteWithoutDetachingEntities();

                        //对greendao进行同样的操作
                        cleanGrayAppInfoDao.update(new CleanGrayAppInfo(item.getpName(), item.getCleanTimes(), item.getMaxDownloadSpeed(),
                                (long) 0, 0, item.isAlredyRead()));

                        Toast.makeText(context, String.format(context.getResources().getString(R.string.stop) + "", item.getName()), Toast.LENGTH_LONG).show();

                    }
                }
            }
        });

        // AppIconLoader fills the icon from the package name through the cached PackageManager.
        AppIconLoader.setImage(item.getpName(), packageManager, viewHolder.icon);
        viewHolder.dataUsage.setText(TrafficStatsUtils.formatFileSize(context, item.getUseData()));
        // The peak speed uses the same file-size formatting as data use, with "/s" appended.
        viewHolder.speed.setText(TrafficStatsUtils.formatFileSize(context, item.getMaxDownloadSpeed()) + "/s");
        // The block count follows the blocked label after a single space.
        viewHolder.blockTimes.setText(context.getResources().getString(R.string.blocked) + " " + item.getCleanTimes());
        viewHolder.name.setText(item.getName());

        return convertView;
    }

}
