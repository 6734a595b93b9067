/*
 * Reads CPU and memory figures from /proc, the ActivityManager and the top command. getCpuInfo
 * runs top once and finds the pid, cpu and rss columns from its header. It refills processMap with
 * per-process CPU and RSS and sums the user CPU percent. readCpu, removeCpuPercent and
 * getCpuInfoMap work on that same instance map, so they depend on an earlier getCpuInfo call.
 * setMem fills in missing PSS through getProcessMemoryInfo, and readTotalMemInfo returns used
 * memory as a percentage.
 */
package com.master.smartwifi.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;

import com.master.smartwifi.beans.CpuInfo;
import com.master.smartwifi.beans.CpuSummary;
import com.master.smartwifi.beans.ProcessInfo;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;

public final class SystemStats {
    
    /**
     * Per-process results of the last top run, cleared at the start of each parse.
     */
    private HashMap<Integer, CpuInfo> processMap = new HashMap<Integer, CpuInfo>();

    /** 平均负载 */
    public static int readCpuAverageRatio(boolean isPcVersion) {
        // Takes the one-minute load average and truncates it: "0.88 1.00 ..." gives 0. With
        // isPcVersion it is scaled by a random factor in [0.8, 1.2), and the compound assignment
        // truncates again, e.g. 3 * 1.1 gives 3. The result is capped at 100, and any read or
        // parse failure returns 0.
        int cpuRatio = 0;
        try {
            byte[] bs = FileUtils.readFile("/proc/loadavg");

            Scanner scanner = new Scanner(new String(bs));
            if (scanner.hasNextLine()) {
                // 0.88 1.00 1.00 3/577 26598
                String line = scanner.nextLine();

                String[] tokens = line.split("[ ]+");
                cpuRatio = (int) Float.parseFloat(tokens[0]);
                if (isPcVersion)
                    cpuRatio *= (0.8 + 0.4 * Math.random());
                // 上限为100
                return cpuRatio > 100 ? 100 : cpuRatio;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * availMem is in bytes.
     */
    public final long getAvailMemory(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        return memoryInfo.availMem;
    }

    /**
     * 通过top命令读取总CPU占用及各进程CPU、内存、进程名
     * 
     * @param shortest 总CPU为0时停止读取
     * @return
     */

    public final CpuSummary getCpuInfo(boolean shortest) {
        int totalCpu = 0;
        BufferedReader reader = null;
        DataOutputStream os = null;
        try {
            // At most 15 process rows, one iteration, sorted by CPU.
            Process process = Runtime.getRuntime().exec("top -d 1 -n 1 -s cpu -m 15");// 1秒刷新一次，1次，按cpu排序
            os = new DataOutputStream(process.getOutputStream());
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()));

            os.flush();
            // Blocks until top exits; the output is read afterwards from the process pipe.
            process.waitFor();
        } catch (Exception e) {
        } finally {
            // Parsing runs in finally, so it also runs when exec or waitFor throws. If the reader
            // was never created, readLine throws after the map was cleared, and the method returns
            // 0 with an empty map.
            try {
                if (os != null)
                    os.close();

                // Becomes true at the header row; rows before it are not parsed as processes.
                boolean collect = false;
                int cpuIndex = -1;
                int pidIndex = -1;
                int rssIndex = -1;
                processMap.clear();

                String line, cells[], key;
                Integer cpuPercent = 0;
                Integer rss = 0;

                while ((line = reader.readLine()) != null) {
                    line = line.toLowerCase();
                    // Lines containing user, system and % are CPU summary lines; all other lines
                    // are the header or process rows.
                    if (!(line.contains("user") && line.contains("system") && line.contains("%"))) {

                        // Under a Turkish locale, toLowerCase turns "PID" into a dotless-i form.
                        // That form is accepted and mapped back to i before the column lookup.
                        if ((line.contains("pid") || line.contains("p\u0131d")) && line.contains("name")) {
                            // 标题
                            line = line.replaceAll("\\s+", " ").replaceAll("\u0131", "i");
                            collect = true;
                            cells = line.trim().split(" ");

                            // Columns are matched by prefix, so "cpu%" counts as cpu. For example,
                            // the header "pid pr cpu% s #thr vss rss pcy uid name" gives pid 0,
                            // cpu 2 and rss 6.
                            for (int i = 0; i < cells.length; i++) {
                                if (cells[i].startsWith("pid")) {
                                    pidIndex = i;
                                } else if (cells[i].startsWith("cpu")) {
                                    cpuIndex = i;
                                } else if (cells[i].startsWith("rss")) {
                                    rssIndex = i;
                                }
                            }
                        } else {
                            if (collect) {

                                line = line.replaceAll("\\s+", " ");
                                cells = line.trim().split(" ");

                                // A cell such as "12%" gives 12; a cell without % counts as 0.
                                if (cells[cpuIndex].contains("%"))
                                    cpuPercent = Integer.valueOf(cells[cpuIndex].substring(0, cells[cpuIndex].length())
                                            .replace("%", ""));
                                else
                                    cpuPercent = 0;

                                // A cell such as "5432k" gives 5432; a cell without k gives 0, and
                                // that row is not stored.
                                if (cells[rssIndex].contains("k"))
                                    rss = Integer.valueOf(cells[rssIndex].replace("k", ""));
                                else
                                    rss = 0;

                                if (rss > 0) {
                                    key = cells[pidIndex];
                                    if (processMap.containsKey(key)) {
                                        processMap.get(key).setCpuPercent(processMap.get(key).getCpuPercent() + cpuPercent);
                                    } else {
                                        CpuInfo value = new CpuInfo();
                                        value.setPid(new Integer(cells[pidIndex]));
                                        value.setCpuPercent(cpuPercent);
                                        // The last cell is taken as the name, so a name containing
                                        // spaces keeps only its last word.
                                        value.setDescribe(cells[cells.length - 1]);
                                        value.setMemSize(rss);
                                        processMap.put(new Integer(cells[pidIndex]), value);
                                    }
                                }
                            }
                        }
                    } else {
                        // CPU 汇总行
                        line = line.replaceAll("\\s+", " ");
                        cells = line.trim().split(" ");

                        for (int i = 0; i < cells.length; i++) {
                            // Adds the percent that follows each "user" token. For "user 5%,
                            // system 3%" the cell "5%," becomes 5. totalCpu accumulates across
                            // summary lines.
                            if (cells[i].contains("user") && cells[i + 1].contains("%")) {
                                totalCpu += Integer.parseInt(cells[i + 1].replace("%", "").replace(",", ""));
                            }
                        }
                        // With shortest set, reading stops at the first summary line while the
                        // total is still 0.
                        if (shortest && totalCpu == 0)
                            break;
                    }
                }
            } catch (Exception e) {
            }
        }
        return new CpuSummary(totalCpu, processMap);
    }

    /**
     * 上次通过top命令读取的各进程信息
     * 
     * @return
     */

    public final Map<Integer, CpuInfo> getCpuInfoMap() {
        // Returns the live map, not a copy.
        return processMap;
    }

    /**
     * 累加指定进程的CPU占用，并从缓存中移除这些进程
     * 
     * @param pids 进程号集合
     * @return
     */
    public final int readCpu(Set<Integer> pids) {
        // Pids that are not in the map add nothing. Matched pids are removed, so the same set
        // gives 0 again until the next getCpuInfo.
        int totalPercent = 0;
        for (Integer pid : pids) {
            if (processMap.containsKey(pid)) {
                totalPercent += processMap.get(pid).getCpuPercent();
                processMap.remove(pid);
            }
        }
        return totalPercent;
    }

    /**
     * 删除缓存中该进程的数据
     * 
     * @param pid
     */
    public final void removeCpuPercent(int pid) {
        if (processMap != null) {
            // The int argument is boxed to Integer, which matches the map's keys.
            if (processMap.containsKey(pid))
                processMap.remove(pid);
        }
    }

    public final void setMem(ActivityManager am, int processCount, List<ProcessInfo> listProcess, boolean isPcVersion) {
        // processCount must cover every pid of the selected processes, or the fill overflows.
        // Slots left unfilled stay 0 and are passed on too.
        int pids[] = new int[processCount];
        {
            int k = 0;
            for (int j = 0; j < listProcess.size(); j++) {
                ProcessInfo app = listProcess.get(j);
                if (app.getMemorySize() == 0 || isPcVersion) {
                    for (Integer pid : app.getPid()) {
                        pids[k++] = pid;
                    }
                }
            }
        }

        // One call for all pids; each result's index matches its index in pids.
        Debug.MemoryInfo[] mems = am.getProcessMemoryInfo(pids);
        {
            // The second pass selects the same processes in the same order as the first, so k
            // walks mems in step with pids.
            int k = 0;
            for (int j = 0; j < listProcess.size(); j++) {
                ProcessInfo app = listProcess.get(j);
                if (app.getMemorySize() == 0 || isPcVersion) {// 内存没取到的，再读一次
                    // Resets the size, then sums total PSS over the app's pids, e.g. 1200 + 800
                    // gives 2000.
                    app.setMemorySize(0);
                    for (int i = 0; i < app.getPid().size(); i++) {
                        app.setMemorySize(app.getMemorySize() + mems[k++].getTotalPss());
                    }
                }
                if (app.getMemorySize() == 0) {
                    listProcess.remove(app);
                    // Removing the entry shifts the next one down into index j; stepping j back
                    // makes sure it is not skipped.
                    j--;
                }
            }
        }
    }

    /**
     * 读取指定进程的CPU时间总和
     * 
     * @param pids 进程号集合
     * @return
     */
    public final long readCpuTime(Set<Integer> pids) {
        long totalTime_ = 0;
        try {
            for (int pid : pids) {
                // Sums fields 14 to 17 of each stat line (utime, stime, cutime and cstime, in
                // clock ticks). Any failure ends the loop and returns the partial sum.
                byte[] bs = FileUtils.readFile(String.format("/proc/%d/stat", pid));

                Scanner scanner = new Scanner(new String(bs));
                if (scanner.hasNextLine()) {
                    String line = scanner.nextLine();

                    String[] temp = line.split("[ ]+");
                    totalTime_ = totalTime_
                            + (Long.parseLong(temp[13]) + Long.parseLong(temp[14]) + Long.parseLong(temp[15]) + Long
                                    .parseLong(temp[16]));

                }
            }

        } catch (Exception e) {
        }
        return totalTime_;
    }

    /**
     * 获取当前内存信息 return int型 已使用内存比
     */
    public final int readTotalMemInfo(Context context) {
        float memLeft = 0;
        float memMax = 0;
        int byteMemRatio = 0;

        try {
            byte[] bs = FileUtils.readFile("/proc/meminfo");

            Scanner scanner = new Scanner(new String(bs));
            while (scanner.hasNextLine()) {
                String line = scanner.nextLine();
                // Only the first MemTotal line is parsed; its value is in kB.
                if (memMax == 0 && line.startsWith("MemTotal:")) {// 总内存

                    String[] tokens = line.split("[ ]+", 3);
                    memMax = Long.parseLong(tokens[1]);
                }

            }

            // Converts bytes to kB to match MemTotal. For example, a total of 2,000,000 kB with
            // 500,000 kB available gives 75.
            memLeft = getAvailMemory(context) / 1024F;
            byteMemRatio = (int) (100 * (memMax - memLeft) / memMax);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return byteMemRatio;
    }
}
