package com.master.smartwifi.service;

import android.net.wifi.ScanResult;

import com.master.smartwifi.ads.AppSettings;
import com.master.smartwifi.ads.WifiDataService;
import com.master.smartwifi.beans.WifiInfo2;
import com.master.smartwifi.view.AutoKeyToastView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

final class WifiScanTask extends Thread {
    final MainService service;
    
    WifiScanTask(MainService mainservice)
    {
        super();
        service = mainservice;
    }

    @Override
    public final void run()
    {
        WifiInfo2 wifiinfo = null;
        List scanResults = service.wifiManager.getScanResults();
        List list;
        if(scanResults != null)
        {
            if(scanResults.size() > 0)
            {
                list = new ArrayList();
                ScanResult result;
                WifiInfo2 wifiinfo2;
                for(Iterator iterator = scanResults.iterator(); iterator.hasNext(); list.add(wifiinfo2))
                {
                    result = (ScanResult)iterator.next();
                    wifiinfo2 = new WifiInfo2();
                    wifiinfo2.setBssid(result.BSSID);
                    wifiinfo2.setSsid(result.SSID);
                    wifiinfo2.setLevel(result.level);
                    wifiinfo2.setCapability(result.capabilities);
                }

                WifiDataService dataservice = WifiDataService.getInstance(service);
                HashMap hashmap;
                switch(AppSettings.getInstance(service).getWifiQueryWay())
                {
                case 1:
                    hashmap = dataservice.getNearByWifiFromWifiKey(list);
                    break;
                case 2:
                    // try the first source, fall back to the second when it finds nothing
                    hashmap = dataservice.getNearByWifiFromWifiMaster(list);
                    if(hashmap == null || hashmap.size() <= 0)
                    {
                        hashmap = dataservice.getNearByWifiFromWifiKey(list);
                    }
                    break;
                case 0:
                default:
                    hashmap = dataservice.getNearByWifiFromWifiMaster(list);
                    break;
                }

                if(hashmap != null && hashmap.size() > 0)
                {
                    Iterator keys = hashmap.keySet().iterator();
                    if(keys.hasNext())
                    {
                        // only the first returned BSSID is matched against the scan results
                        String bssid = (String)keys.next();
                        for(Iterator results = scanResults.iterator(); results.hasNext();)
                        {
                            result = (ScanResult)results.next();
                            if(result.BSSID.equals(bssid))
                            {
                                wifiinfo = AutoKeyToastView.fillWifiInfoBean(result);
                                break;
                            }
                        }
                    }
                }
            }
        }
        final WifiInfo2 foundWifi = wifiinfo;
        service.handler.post(new Runnable() {
            
            @Override
            public final void run()
            {
                service.showAutoKeyToast(foundWifi);
                service.autoKeyThread = null;
            }
        });
    }
}
