/*
 * Shows an exit screen that promotes one not-yet-installed app from the main product list, and
 * closes itself at once if none qualifies. onCreate picks the product, using an index stored in
 * RatePreferences so that each visit starts at the next of the first four slots. Tapping the
 * product opens the app if it is installed, or sends its package name to AppStoreLauncher.downApp.
 * The exit button calls finishAll, while cancel only closes this screen.
 */
package com.master.smartwifi.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.flurry.android.FlurryAgent;
import com.master.smartwifi.R;
import com.master.smartwifi.ads.AppStoreLauncher;
import com.master.smartwifi.ads.ProductRepository;
import com.master.smartwifi.beans.FunctionInfo;
import com.master.smartwifi.util.RatePreferences;
import com.master.smartwifi.util.SystemUtils;
import com.master.smartwifi.util.ToastUtils;
import com.master.smartwifi.view.LionProductView;
import com.master.smartwifi.view.OnProductClickListener;

import java.util.ArrayList;
import java.util.Date;

public class ExitLionAdsActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Time of the last back press that showed the quit hint, in epoch milliseconds.
     */
    private long lastBackPressTime = 0;
    private final long exitIntervalMs = 2000;

    private boolean adsLoaded;

    private View exitButton, cancelButton;
    private LionProductView productView;

    private ArrayList<FunctionInfo> adProducts;
    private int productIndex = 0;

    @Override
    public void onBackPressed() {
        // Back presses are ignored entirely while adsLoaded is false.
        if(!adsLoaded){
            return;
        }

        Date now = new Date();
        long time = now.getTime();
        // A second press within 2000 ms of the hinted one exits; for example, presses at 10000 and
        // 11500 exit, but 10000 and 12500 only show the hint again.
        if(time - lastBackPressTime < exitIntervalMs){
            finishAll();
        }else{
            lastBackPressTime = time;
            if(!isFinishing()){
                ToastUtils.showToast(this, this.getResources().getString(R.string.quithint));
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.exit:
                finishAll();
                break;
            // Cancel closes only this screen, unlike exit, which calls finishAll.
            case R.id.cancel:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit_lion_ads);
        SystemUtils.translucentStatusBar(this);
        boolean show = false;

        exitButton = findViewById(R.id.exit);
        cancelButton = findViewById(R.id.cancel);
        productView = (LionProductView) findViewById(R.id.lion_ad_product);
        productView.setContext(this);

        adProducts = ProductRepository.getInstance().getListMain(false);

        productIndex = RatePreferences.getExportDownloadIndex(this);
        // The stored index is checked against the list size only here, before the loop starts.
        if(productIndex < adProducts.size()){
            // Show the first product that is not installed yet, cycling through the first four slots
            for(int i=0; i < 4; i++){
                FunctionInfo item = adProducts.get(productIndex);
                if(SystemUtils.isAppInstalled(this, item.descriptionText)){
                    if(productIndex >= 3){
                        productIndex = 0;
                    }else{
                        productIndex++;
                    }
                }else{
                    this.productView.setProductAd(item);
                    // Stores the slot after the one shown, wrapping 3 back to 0, so the next visit
                    // starts with a different product.
                    int index = productIndex;
                    if(index < 3){
                        index++;
                    }else{
                        index = 0;
                    }
                    RatePreferences.setExportDownloadIndex(this, index);
                    show = true;
                    break;
                }
            }
        }

        // finish() does not return from onCreate, so the listeners and the log call below still
        // run.
        if(!show){
            finish();
        }

        exitButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        productView.setOnViewClick(new OnProductClickListener() {
            @Override
            public void OnClick(FunctionInfo productItem) {
                // descriptionText is used as the package name here, as in the install check above.
                String packetName = productItem.descriptionText;
                if(TextUtils.isEmpty(packetName)){
                }else{
                    if(SystemUtils.isAppInstalled(ExitLionAdsActivity.this, packetName)){
                        AppStoreLauncher.goToApp(packetName);
                    }else{
                        AppStoreLauncher.downApp(packetName, "LION_FAMILY");
                    }

                }
            }
        });
        // Logged on every onCreate, including when the screen finishes because no product was
        // shown.
        FlurryAgent.logEvent("主页退出换量--展示");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
