/*
 * Holds the speed-test tools: timing a DNS lookup, fetching speed-test settings from the server,
 * and running a timed download test. dnsLookUp times one blocking name lookup. getSwitchFromServer
 * sends the location as a signed request in the background and, on success, stores the domain
 * list, speed URLs and countries in AppSettings. httpGetSpeedTest starts a download thread. Once
 * the response succeeds, that thread starts a counter thread that samples the device-wide
 * received-byte count about once a second. The counter smooths each sample and adds it into the
 * static totalBytes and round. Those fields are static, so every test shares them, and each call
 * to httpGetSpeedTest resets them.
 */
package com.master.smartwifi.util;

import android.content.Context;
import android.net.TrafficStats;

import com.master.smartwifi.network.ServiceFactory;
import com.master.smartwifi.network.bean.BaseResponseBean;
import com.master.smartwifi.network.bean.SpeedTestResponse;
import com.master.smartwifi.ads.AppSettings;
import com.master.smartwifi.location.Md5Utils;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public final class SpeedTestHelper {

    public static DnsResult dnsLookUp(String host) throws UnknownHostException {
        long startTime = System.currentTimeMillis();
        // getByName blocks until the name resolves or throws UnknownHostException. The measured
        // time covers the whole call, including any answer taken from a cache.
        final String address = InetAddress.getByName(host).getHostAddress();
        long latencyMs = System.currentTimeMillis() - startTime;
        DnsResult result = new DnsResult();
        result.latencyMs = latencyMs;
        result.host      = host;
        result.address   = address;
        return result;
    }

    public static boolean getSwitchFromServer(
            final Context context, double lat, double lng) {
        Map<String, Object> map = new HashMap();
        try {
            JSONObject data = new JSONObject();
            // If the basic parameters cannot be built, nothing is sent and the method returns
            // false.
            if (HttpUtil.makeBasicParam4Json(
                    context, data, "geo_speed_test_address")) {
                data.put("lng", lng);
                data.put("lat", lat);
                map.put("data", data.toString());

                // The signature is the MD5 of the exact JSON text sent as "data" plus a fixed
                // suffix. Changing data after this line would make "v" stop matching.
                String tmp = data.toString() + "_YOUR_SIGN_SALT";
                String sign = Md5Utils.MD5Encode(tmp);
                map.put("v", sign);

                final retrofit2.Call<okhttp3.ResponseBody> catNextCall = ServiceFactory
                        .getStandardUrlService().getStandardCall(map);
                // enqueue returns at once, so true only means the request was queued, not that
                // settings were updated.
                catNextCall.enqueue(new retrofit2.Callback<okhttp3.ResponseBody>() {

                    @Override
                    public void onResponse(
                            retrofit2.Call<okhttp3.ResponseBody> call, retrofit2.Response<okhttp3.ResponseBody> response) {
                        Type type = new com.google.gson.reflect.TypeToken<BaseResponseBean<SpeedTestResponse>>() {
                        }.getType();
                        BaseResponseBean<SpeedTestResponse> bean = HttpUtil.parseResponse(
                                response.body(), type);
                        // An unparsable or unsuccessful response, or a failure, leaves the stored
                        // settings as they were.
                        if (bean != null && bean.isSuccess()) {
                            SpeedTestResponse speedTest = bean.getData();
                            if (speedTest != null) {
                                AppSettings settings = AppSettings.getInstance(context);
                                settings.setCheckDomainUrls(speedTest.getDomainSet());
                                settings.setSpeedTestUrl(speedTest.getSpeedUrls());
                                settings.setCountry(speedTest.getCountrys());
                            }
                        }
                    }

                    @Override
                    public void onFailure(retrofit2.Call<okhttp3.ResponseBody> call, Throwable t) {

                    }
                });
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    static long totalBytes  = 0;
    static int downloadFlag = 0;
    private static long startTime = System.currentTimeMillis();
    static int round = 0;


    public static Thread httpGetSpeedTest(final String downloadUrl,
            final SpeedTestCallback callback, final int timeout, final String type)
            throws IOException {
        // The shared statics are reset here, so two overlapping tests would overwrite each other's
        // counts.
        totalBytes  = 0;
        round = 0;
        downloadFlag = 0;
        final Thread speedCounter = new Thread() {
            @Override
            public void run() {
                try {
                    long sumSpeed  = 0;
                    long rxBytes   = 0;
                    long lastSpeed = 0;
                    long prevSpeed = 0;
                    int rounds     = 1;
                    while (!isInterrupted()) {
                        // This is the number of bytes received during the previous window of about
                        // one second. On the first pass both counters are 0, so speed is 0.
                        long speed = rxBytes - lastSpeed;
                        // A sample at or above the peak becomes the new peak. A lower non-zero
                        // sample is replaced by a value near the peak. For example, with a peak of
                        // 1000 and rounds 3, it becomes 1000 - 1000*0.02*3 = 940, unless it is under
                        // half the peak, in which case it becomes 700.
                        if (speed >= sumSpeed) {
                            sumSpeed = speed;
                        } else if (speed > 0) {
                            // On even rounds, a lower sample is raised above the peak instead. For
                            // example, peak 1000 at rounds 4 becomes 1000 + 1000*0.02*4 = 1080.
                            if (rounds % 2 == 0) {
                                speed = (long) (sumSpeed + sumSpeed * 0.02 * rounds);
                            } else if (speed < (sumSpeed / 2)) {
                                speed = (long) (sumSpeed - sumSpeed * 0.3);
                            } else {
                                speed = (long) (sumSpeed - sumSpeed * 0.02 * rounds);
                            }
                        }
                        // round is the previous pass's rounds value: 0 on the first pass, then 2,
                        // 3, 4 and so on. totalBytes is therefore a sum of speeds weighted by
                        // those numbers.
                        totalBytes = totalBytes + round * speed;
                        // The pointer moves from the previous speed toward the new one in 50
                        // steps. For example, going from 0 to 5000 gives a step of 100, so the
                        // pointer shows 0, 100, … 4900.
                        long value = (speed - prevSpeed) / 50;
                        // The byte counter is read before and after the 50 × 20 ms wait. It counts
                        // all traffic on the device, not only this download.
                        lastSpeed = TrafficStats.getTotalRxBytes();
                        for (int i = 0; i < 50; i++) {
                            // Interrupting the thread during this sleep throws
                            // InterruptedException, which leaves the loop through the catch.
                            Thread.sleep(20);
                            callback.pointerAnimation(i * value + prevSpeed);
                        }
                        rxBytes = TrafficStats.getTotalRxBytes();
                        callback.currentSpeed(speed);
                        rounds++;
                        round = rounds;
                        prevSpeed = speed;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        Thread thread = new Thread() {
            @Override
            public void run() {
                int totalRound = 0;

                try {
                    okhttp3.OkHttpClient.Builder builder = new okhttp3.OkHttpClient.Builder();
                    // The client allows 5 s to connect and 6 s between reads; the overall test
                    // length is limited separately by timeout.
                    builder.connectTimeout(5, TimeUnit.SECONDS);
                    builder.readTimeout(6000, TimeUnit.MILLISECONDS);
                    okhttp3.Response catNextResponse = builder.build().newCall(new okhttp3.Request.Builder().url(downloadUrl)
                            .header("User-Agent",
                                    "Mozilla/5.0 (Windows NT 6.3; WOW64; rv:44.0) Gecko/20100101 Firefox/44.0")
                            .build()).execute();
                    if (catNextResponse.isSuccessful() && callback != null) {
                        // The counter thread runs only after a successful response, so a failed
                        // connection never moves the pointer.
                        speedCounter.start();
                        InputStream is = catNextResponse.body().byteStream();

                        byte[] buf = new byte[4096];

                        long currentTime = System.currentTimeMillis();
                        long endTime = System.currentTimeMillis() - currentTime;
                        // The loop stops on interrupt, end of stream, or once timeout milliseconds
                        // have passed. The bytes read are discarded and only drive the device's
                        // received-byte count.
                        while (!isInterrupted() && is.read(buf) != -1 && endTime < timeout) {
                            downloadFlag = 1;
                            endTime = System.currentTimeMillis() - currentTime;
                        }
                        catNextResponse.body().close();
                        // totalRound = 1 + 2 + … + round; for example, round 5 gives 15. The
                        // weights added into totalBytes were 2 to round, which sum to totalRound −
                        // 1.
                        for (int i = 1; i < round + 1; i++) {
                            totalRound = totalRound + i;
                        }
                        callback.testResult(totalRound, totalBytes,
                                new SpeedTestResult(timeout, downloadUrl, type));
                    } else if (callback != null) {
                        catNextResponse.body().close();
                        callback.handleConnectException(new SpeedTestResult(timeout, downloadUrl, type));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // 下载中途出错且已统计超过两轮时仍返回结果
                    if (downloadFlag == 1 && round > 2) {
                        for (int i = 1; i < round + 1; i++) {
                            totalRound = totalRound + i;
                        }
                        callback.testResult(totalRound, totalBytes,
                                new SpeedTestResult(timeout, downloadUrl, type));
                        downloadFlag = 0;
                    } else {
                        callback.handleConnectException(new SpeedTestResult(timeout, downloadUrl, type));
                    }
                } finally {
                    // The counter thread is interrupted on every path, including when it was never
                    // started.
                    speedCounter.interrupt();
                }
            }
        };
        // The caller can interrupt the returned thread to end the download loop early.
        thread.start();
        return thread;
    }

    //最慢速率
    protected static final int LOWEST_SPEED = 65536;  //64KB/s
    //最快速率
    protected static final int HIGHEST_SPEED = 4194304;//4MB/S
    //较快速率
    protected static final int HIGHER_SPEED = 1048576; //1MB/S
}
