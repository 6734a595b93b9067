package com.master.smartwifi.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.TrafficStats;

import com.master.smartwifi.R;
import com.master.smartwifi.ads.AppSettings;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class TrafficStatsUtils {
	/** Network interfaces whose names contain one of these are ignored. */
	public static final List<String> IGNORED_IFACE_PREFIXES = Arrays.asList(
			"lo", "p2p", "bluetooth", "tun");
	
	/**
	 * Returns "" without a context. A non-positive size gives defaultResult, or the no_flowsize
	 * text when defaultResult is null.
	 */
	private static String formatFileSizeOrDefault(Context context, long kBsize, String defaultResult) {
    	if (context == null) return "";
    	String result = defaultResult;
    	String[] s = formatFileSizeValueSuffix(context,kBsize,true);
    	if(s != null){
    		result =context.getResources().getString(R.string.fileSizeSuffix, s[0],s[1]);
    	}else{
    		if(defaultResult ==  null){
        			result=  context.getResources().getString(R.string.no_flowsize);
    		}
    	}

    	return result;
    }
	/**
	 * Non-positive sizes show the no_flowsize text.
	 */
	public static String formatFileSize(Context context, long kBsize) {
		return formatFileSizeOrDefault(context,kBsize,null);
	}

	/**
	 * Non-positive sizes show defaultResult. When it is null, they show the no_flowsize text.
	 */
	public static String formatFileSize(Context context, long kBsize, String defaultResult) {
		return formatFileSizeOrDefault(context,kBsize,defaultResult);
	}
	
	/**
	 * Formats a file size with a fitting unit and
	 * splits it into the value and suffix part.
	 * 
	 * Default unit is byte. See the method body for more details.
	 * 
	 * @param context The context in which to load the resources.
	 * @param kBsize The file size in bytes.
	 * @param forceTwoSignificantDigits If true, values from 1 on are shown with about two significant digits.
	 * @return The value and suffix of the file size in an array, or null if there is no context or the size is not positive.
	 * */
    public static String[] formatFileSizeValueSuffix(Context context, long kBsize, boolean forceTwoSignificantDigits) {
    	if (context == null) {
    		return null;
    	}
    	
    	// TODO Filesize actually should not be converted to float, we might loose precision.
    	
    	if (kBsize <= 0L) {
    		// Callers show a default text instead.
    		return null;
    	}
    	
    	// The value starts in bytes. Each step below divides by 1024 once the value is above 900.
    	// With 950 bytes the result is 0.93 kilobytes, and with 5,000,000 it is 4.8 megabytes.
    	int unit = R.string.byteShort;
    	float fileSize = kBsize;
    	
    	// Switch to the next unit once the value exceeds 900.
		if(fileSize > 900) {
			unit = R.string.kilobyteShort;
			fileSize /= 1024;
		}
		if(fileSize > 900) {
			unit = R.string.megabyteShort;
			fileSize /= 1024;
		}
		if(fileSize > 900) {
			unit = R.string.gigabyteShort;
			fileSize /= 1024;
		}
		if(fileSize > 900) {
			unit = R.string.terabyteShort;
			fileSize /= 1024;
		}
		// The largest unit is petabytes, so values beyond it keep growing in that unit.
		if(fileSize > 900) {
			unit = R.string.petabyteShort;
			fileSize /= 1024;
		}
		
		String fileSizeString;
		
		// Below 1 the value always gets two decimals. This case only arises right after a unit
		// switch, since whole bytes start at 1.
		if (fileSize < 1) {
			fileSizeString = String.format(LanguageManager.getLocale(context), "%.2f", fileSize);
		}
		else if (fileSize < 10) {
			// Two significant digits leave one decimal place below 10.
			if (forceTwoSignificantDigits) {
				fileSizeString = String.format(LanguageManager.getLocale(context), "%.1f", fileSize);
			} else {
				fileSizeString = String.format(LanguageManager.getLocale(context), "%.2f", fileSize);
			}
		}
		else if (fileSize < 100 && !forceTwoSignificantDigits) {
			fileSizeString = String.format(LanguageManager.getLocale(context), "%.2f", fileSize);
		}
		else {
			fileSizeString = String.format(LanguageManager.getLocale(context), "%.0f", fileSize);
		}

		return new String[] {fileSizeString, context.getString(unit)};
	}
    
    /**
	 * Returns the received bytes of a uid, either from TrafficStats or
	 * from the file /proc/uid_stat/UID/tcp_rcv.
	 * @param userUid The uid to look up.
	 * @param uisgeTrafficStats Whether to use TrafficStats instead of the file.
	 * @return The received bytes, or 0 if the file cannot be read.
	 */
    public static long getRxBytesManual(int userUid, Boolean uisgeTrafficStats) {
		// The file is only read when uisgeTrafficStats is false. Passing null throws on unboxing.
		BufferedReader reader;
		File file;
		long bytes=0,bytesManual=0;
		String strBytes= "0";
		if(uisgeTrafficStats){
			return TrafficStats.getUidRxBytes(userUid);
		}
		try {
			File tempFile = new File("/proc/uid_stat/");
			String[] fileArray = tempFile.list();
			// Returns 0 when the uid has no entry. If the directory cannot be listed, fileArray is
			// null and the resulting exception also ends with "0".
			if(!Arrays.asList(fileArray).contains(String.valueOf(userUid))){
				return bytesManual;
			}
				File dir = new File("/proc/uid_stat/"+String.valueOf(userUid));
				file = new File(dir, "tcp_rcv");			
				reader = new BufferedReader(new FileReader(file));
				// The reader is closed only when a line was read.
				if((strBytes= reader.readLine())!=null){				
					reader.close();
				}else {
					strBytes= "0";
				}

		} catch (Exception e){
		}
		// Only the first line of the file is parsed. Text that is not a number throws
		// NumberFormatException out of this method. The bytes variable is always 0 here.
		bytesManual= Long.valueOf(strBytes)+Long.valueOf(bytes);
       return bytesManual;
   }
	
	/**
	 * Returns the sent bytes of a uid, either from TrafficStats or
	 * from the file /proc/uid_stat/UID/tcp_snd.
	 * @param userUid The uid to look up.
	 * @param uisgeTrafficStats Whether to use TrafficStats instead of the file.
	 * @return The sent bytes, or 0 if the file cannot be read.
	 */
	public static long getTxBytesManual(int userUid, Boolean uisgeTrafficStats) {
		// This mirrors getRxBytesManual, but reads tcp_snd.
		BufferedReader reader;
		File file;
		long bytes=0,bytesManual=0;
		String strBytes= "0";
		if(uisgeTrafficStats){
			return TrafficStats.getUidTxBytes(userUid);
		}
		try {
				File tempFile = new File("/proc/uid_stat/");
				String[] fileArray = tempFile.list();
				// An unlistable directory returns 0 directly instead of going through an
				// exception.
				if(fileArray == null || !Arrays.asList(fileArray).contains(String.valueOf(userUid))){
					return bytesManual;					
				}
					File dir = new File("/proc/uid_stat/"+String.valueOf(userUid));
					file = new File(dir,"tcp_snd");			
					reader = new BufferedReader(new FileReader(file));

				if((strBytes= reader.readLine())!=null){				
					reader.close();
				}else {
					strBytes= "0";
				}
			
		} catch (Exception e){
		}
		// Only the first line of the file is parsed. Text that is not a number throws
		// NumberFormatException out of this method.
		bytesManual= Long.valueOf(strBytes)+Long.valueOf(bytes);
	   return bytesManual;
	}
	
	/**
	 * The result is also stored in AppSettings as 1 or 0. The value read on the first line is
	 * discarded.
	 */
	public static boolean isSupportTrafficStats(Context context) {
		AppSettings.getInstance(context).getIsSupportTraffic();
		boolean checkTraffic = true;

		PackageManager pm = context.getPackageManager();
		try {
			// Any failure, including an unreadable stats file, counts as supported.
			int uid = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).uid;

			String path = "/proc/net/xt_qtaguid/stats";
			List<TrafficStatsInfo> data = readAllTrafficStatsInfo(path);
			// Supported only if the stats show some uid other than 0 and our own.
			for(TrafficStatsInfo trafficStatsInfo : data){
				if(trafficStatsInfo.uidTagInt == 0 || trafficStatsInfo.uidTagInt == uid){
					checkTraffic = false;
				}else{
					checkTraffic = true;
					break;
				}
			}
		} catch (Exception e){
			checkTraffic = true;
		}
		AppSettings.getInstance(context).setIsSupportTraffic(checkTraffic ? 1 : 0);
		return checkTraffic;
	}

	public static List<TrafficStatsInfo> readAllTrafficStatsInfo(String path) throws IOException {
		final List<TrafficStatsInfo> data = new ArrayList<>();

		byte[] readFile = FileUtils.readFile(path);
		Scanner input = new Scanner(new String(readFile));
		try {
			// The third column (acct tag, hex) is matched but not captured, so the group numbers
			// shift by one against the numbered field comments in TrafficStatsInfo.
			String regex = "([\\d]+) ([\\w]+) 0x[\\da-fA-F]+ ([\\d]+) ([\\d]+) ([\\d]+) ([\\d]+) ([\\d]+) ([\\d]+) ([\\d]+) ([\\d]+) ([\\d]+) ([\\d]+) ([\\d]+) ([\\d]+) ([\\d]+) ([\\d]+) ([\\d]+) ([\\d]+) ([\\d]+) ([\\d]+)";

			Pattern p = Pattern.compile(regex);

			while (input.hasNextLine()) {
				String line = input.nextLine();
				Matcher matcher = p.matcher(line);
				// Lines that do not match, such as a header line, are skipped.
				if (matcher.find()) {
					TrafficStatsInfo trafficStatsInfo = new TrafficStatsInfo();
					trafficStatsInfo.idx = Long.parseLong(matcher.group(1));
					trafficStatsInfo.iface = matcher.group(2);
					boolean ignored = false;
					for (String ifaceToCheck : IGNORED_IFACE_PREFIXES) {
						// This is a substring check, not a prefix check. Any interface name
						// containing "lo", "p2p", "bluetooth" or "tun" anywhere is dropped.
						if (trafficStatsInfo.iface.contains(ifaceToCheck)) {
							ignored = true;
							break;
						}
					}
					if (!ignored) {
						try {
							// If the uid does not fit an int, uidTagInt stays -1 and the row is
							// still added.
							trafficStatsInfo.uidTagInt = Integer.parseInt(matcher.group(3));
						} catch (Exception e) {
							e.printStackTrace();
						}
						// The remaining counters use Long.parseLong. A value beyond the long range
						// throws NumberFormatException out of this method.
						trafficStatsInfo.cntSet = Long.parseLong(matcher.group(4));
						trafficStatsInfo.rxBytes = Long.parseLong(matcher.group(5));
						trafficStatsInfo.rxPackets = Long.parseLong(matcher.group(6));
						trafficStatsInfo.txBytes = Long.parseLong(matcher.group(7));
						trafficStatsInfo.txPackets = Long.parseLong(matcher.group(8));
						trafficStatsInfo.rxTcpBytes = Long.parseLong(matcher.group(9));
						trafficStatsInfo.rxTcpPackets = Long.parseLong(matcher.group(10));
						trafficStatsInfo.rxUdpBytes = Long.parseLong(matcher.group(11));
						trafficStatsInfo.rxUdpPackets = Long.parseLong(matcher.group(12));
						trafficStatsInfo.rxOtherBytes = Long.parseLong(matcher.group(13));
						trafficStatsInfo.rxOtherPackets = Long.parseLong(matcher.group(14));
						trafficStatsInfo.txTcpBytes = Long.parseLong(matcher.group(15));
						trafficStatsInfo.txTcpPackets = Long.parseLong(matcher.group(16));
						trafficStatsInfo.txUdpBytes = Long.parseLong(matcher.group(17));
						trafficStatsInfo.txUdpPackets = Long.parseLong(matcher.group(18));
						trafficStatsInfo.txOtherBytes = Long.parseLong(matcher.group(19));
						trafficStatsInfo.txOtherPackets = Long.parseLong(matcher.group(20));
						data.add(trafficStatsInfo);
					}
				}
			}
		} finally {
			input.close();
		}

		return data;
	}
}
