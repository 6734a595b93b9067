package com.master.smartwifi.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.master.smartwifi.R;
import com.master.smartwifi.database.DeviceDatabase;
import com.master.smartwifi.util.FormatUtils;

/**
 * Header of the devices list that shows the scan status
 * and the time of the last scan
 */

public class DeviceListHeaderView extends LinearLayout{

    private TextView timeText;
    private View scanTimeContainer;

    private boolean scanning=false;

    public DeviceListHeaderView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_devices_list_header,this);
        timeText = (TextView) findViewById(R.id.tv_scan_time);
        scanTimeContainer = findViewById(R.id.ll_scan_time);

    }

    public long getLastUpdateTime(){
        // Throws if the tag is still unset, that is, before reloadResultTime has been called.
        return (Long)timeText.getTag();
    }

    public void reloadResultTime(String name,String mac){
        long updateTime=DeviceDatabase.getInstance(getContext()).getLastUpdateTime(mac, name);
        // The tag holds the last scan time so that later refreshes do not need to query the
        // database again.
        timeText.setTag(updateTime);
        updateResultTime();
    }

    /**
     * @param scanning
     * Set scanning status of the scanned object
     * Was it completed scanning?
     */
    public void setStatus(boolean scanning) {
        this.scanning = scanning;
        //When scanning change update message
        if(scanning) {
           timeText.setText(R.string.scanning);
        }else{
            updateResultTime();
        }
    }

    /**
     * Shows the time since the last scan, unless a scan is running
     */
    public void updateResultTime(){
        // While a scan is running, the "scanning" text stays in place.
        if(!scanning) {
            long lastTime=0;
            try{
                // A missing tag is treated as 0, which shows "scan complete" instead of a
                // duration.
                lastTime=(Long)timeText.getTag();
            }catch (Exception e){}
            if(lastTime>0){
                timeText.setText(getResources().getString(R.string.device_title_last_scan)+
                        FormatUtils.getDuringTime(getContext(),lastTime,null));
            }else{
                timeText.setText(R.string.scan_complete);
            }
        }
    }
}
