/*
 * Tools page that opens one of four feature screens: process info, devices, network speed or
 * portable hotspot. onCreateView inflates the layout once, keeps it, and sets this fragment as the
 * click listener on each of the four items. onClick switches on the tapped view's id to call the
 * matching ActivityNavigator method and log an analytics event. It extends the framework Fragment,
 * not the support Fragment that LockNotificationFragment uses.
 */
package com.master.smartwifi.lockscreen;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.flurry.android.FlurryAgent;
import com.master.smartwifi.R;
import com.master.smartwifi.activity.ActivityNavigator;

public final class ToolsFragment extends Fragment implements View.OnClickListener {
    private View rootView;

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id.tools_item_cpu:
                ActivityNavigator.toProcessInfoActvivty(getActivity());
                FlurryAgent.logEvent("工具-实时进程信息点击");
                return;
            case R.id.tools_item_spy:
                FlurryAgent.logEvent("工具-蹭网检测点击");
                ActivityNavigator.toDevices(getActivity());
                return;
            case R.id.tools_item_speed_protect:
                ActivityNavigator.toNetworkSpeed(getActivity());
                FlurryAgent.logEvent("工具-网速保护点击");
                return;
            case R.id.tools_item_hotspot:
                ActivityNavigator.toPortableHotspot(getActivity());
                FlurryAgent.logEvent("工具-个人热点点击");
                return;
            default:
                return;
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cached view is returned on later calls, so the listeners are attached only once.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_tools, null);
            rootView.findViewById(R.id.tools_item_speed_protect).setOnClickListener(this);
            rootView.findViewById(R.id.tools_item_cpu).setOnClickListener(this);
            rootView.findViewById(R.id.tools_item_spy).setOnClickListener(this);
            rootView.findViewById(R.id.tools_item_hotspot).setOnClickListener(this);
        }
        return rootView;
    }
}
