/*
 * Converts latitude/longitude pairs between the bd09, gcj02 and gps84 forms named by the methods,
 * and offers small location helpers. The gps84 and gcj02 conversions go through transform, which
 * adds an offset built by transformLat and transformLon around 35°N 105°E; points outside the
 * outOfChina box are left unchanged there. Returned arrays hold {lat, lon}. The other methods read
 * stored coordinates from AppSettings and check location providers and Google services.
 */
package com.master.smartwifi.util;

import android.content.Context;
import android.location.LocationManager;

import com.master.smartwifi.ads.AppSettings;

import java.util.Locale;

public final class CoordinateConverter
{
	/**
	 * Rounds to six decimals by formatting and reparsing; Locale.US keeps the dot separator that
	 * Double.valueOf needs, so 39.9087654 becomes 39.908765.
	 */
	private static double roundSix(double disc)
	{
		return Double.valueOf(String.format(Locale.US, "%.6f", Double.valueOf(disc)));
	}


	/**
	 * Removes fixed offsets from the input, then converts to polar form with small sine and cosine
	 * corrections; the sine side gives latitude and the cosine side longitude. Unlike transform,
	 * no bounding-box check is made.
	 */
	public static double[] bd09_To_Gcj02(double bd_lat, double bd_lon)
	{
		double x = bd_lon - 0.0065D;
		double y = bd_lat - 0.006D;
		double z = Math.sqrt(x * x + y * y) - 2.E-5D * Math.sin(y * 3.141592653589793D * 3000.0D / 180.0D);
		double theta = Math.atan2(y, x) - 3.E-6D * Math.cos(x * 3.141592653589793D * 3000.0D / 180.0D);    
		return new double[]{z * Math.sin(theta), z * Math.cos(theta)};
	}


	/**
	 * Chains bd09 to gcj02 to gps84, then rounds both values to six decimals.
	 */
	public static double[] bd09_To_gps84(double bd_lat, double bd_lon)
	{
		double[] gcj                  = bd09_To_Gcj02(bd_lat, bd_lon);
		double latAndLongs[]          = gcj02_To_Gps84(gcj[0], gcj[1]);
		latAndLongs[0]                = roundSix(latAndLongs[0]);
		latAndLongs[1]                = roundSix(latAndLongs[1]);
		return                          latAndLongs;
	}


	
	/**
	 * Inverts transform approximately by reflecting its offset: input minus (transform(input)
	 * minus input). Outside the box transform returns the input, so lat 48.85, lon 2.35 comes back
	 * unchanged because lon is below 72.004.
	 */
	public static double[] gcj02_To_Gps84(double lat, double lon)
	{
		double[] gps = transform(lat, lon);
		return new double[]{lat * 2.0D - gps[0], lon * 2.0D - gps[1]};
	}

	
	public static String[] getLatLng(Context context, boolean isGoogleEnable)
	{
		String tempLat = AppSettings.getInstance(context).getGoogleLatitude();
		String tempLng = AppSettings.getInstance(context).getGoogleLongitude();
		
		// Baidu values are used only when both stored Google strings are exactly "0" and Google is
		// not enabled; "0.0" does not count as unset.
		if (tempLat.equals("0") && tempLng.equals("0") && !isGoogleEnable)
		{
			tempLat = AppSettings.getInstance(context).getBaiduLatitude();
			tempLng = AppSettings.getInstance(context).getBaiduLongitude();
		}
		return new String[]{tempLat, tempLng};
	}

	
	/**
	 * Same computation as transform: offsets from transformLat and transformLon are scaled to
	 * degrees using the point's latitude and added to the input.
	 */
	public static double[] gps84_To_Gcj02(double lat, double lon)
	{
		double[] gcj   = null;
		
		if (outOfChina(lat, lon)){ gcj = new double[]{lat, lon}; }        
		else
		{
			double dLat      = transformLat(lon - 105.0D, lat - 35.0D);
			double dLon      = transformLon(lon - 105.0D, lat - 35.0D);
			double radLat    = lat / 180.0D * 3.141592653589793D;
			double magic     = Math.sin(radLat);
			magic            = 1.0D - 0.006693421622965943D * magic * magic;
			double sqrtMagic = Math.sqrt(magic);
			dLat             = dLat * 180.0D / (6335552.717000426D / (magic * sqrtMagic) * 3.141592653589793D);
			dLon             = dLon * 180.0D / (6378245.0D / sqrtMagic * Math.cos(radLat) * 3.141592653589793D);
			double mgLat     = lat + dLat;
			double mgLon     = lon + dLon;
			gcj              = new double[]{mgLat, mgLon};
		}
		return gcj;
	}

	
	public static final boolean isOPen(Context context)
	{
		LocationManager lm        = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
		boolean gps  = lm.isProviderEnabled("gps");
		boolean network = lm.isProviderEnabled("network");

		// True when either the gps or the network provider is enabled.
		if (gps || network) { return true; }

		return false;
	}
	
	
	public static boolean isSupportGoogleService(Context context)
	{
		// 0 is ConnectionResult.SUCCESS; the Google Maps package is checked only when Play
		// services report success.
		boolean config = com.google.android.gms.common.GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == 0;
	
		if (config) { config = SystemUtils.isAppInstalled(context, "com.google.android.apps.maps"); }
		
		return        config;
	}

	
	public static boolean outOfChina(double lat, double lon)
	{
		// A plain latitude/longitude box: lon 72.0 is outside, lon 72.01 inside.
		return (lon < 72.004D) || (lon > 137.8347D) || (lat < 0.8293D) || (lat > 55.8271D);
	}

	
	/**
	 * Points outside the outOfChina box come back as a new array holding the input.
	 */
	public static double[] transform(double lat, double lon)
	{
		double[] gcj = null;
		
		if (outOfChina(lat, lon)) { gcj = new double[]{lat, lon}; }
		else
		{
			double dLat           = transformLat(lon - 105.0D, lat - 35.0D);
			double dLon           = transformLon(lon - 105.0D, lat - 35.0D);
			double radLat         = lat / 180.0D * 3.141592653589793D;
			double magic          = Math.sin(radLat);
			// magic is one minus a constant times the squared sine of the latitude; its root and
			// its 1.5 power scale the longitude and latitude offsets.
			magic                 = 1.0D - 0.006693421622965943D * magic * magic;
			double sqrtMagic      = Math.sqrt(magic);
			dLat                  = dLat * 180.0D / (6335552.717000426D / (magic * sqrtMagic) * 3.141592653589793D);
			dLon                  = dLon * 180.0D / (6378245.0D / sqrtMagic * Math.cos(radLat) * 3.141592653589793D);
			double mgLat          = lat + dLat;
			double mgLon          = lon + dLon;
			gcj                   = new double[]{mgLat, mgLon};
		}
		return gcj;
	}



	public static double transformLat(double x, double y)
	{
		// x and y are the longitude and latitude offsets from 105 and 35 that transform passes; a
		// polynomial base gets three sine series added, each scaled by 2/3, so x = y = 0 gives
		// -100.
		double ret = -100.0D + 2.0D * x + 3.0D * y + 0.2D * y * y + 0.1D * x * y + 0.2D * Math.sqrt(Math.abs(x));
		ret       += (20.0D * Math.sin(6.0D * x * 3.141592653589793D) + 20.0D * Math.sin(2.0D * x * 3.141592653589793D)) * 2.0D / 3.0D;
		ret       += (20.0D * Math.sin(y * 3.141592653589793D) + 40.0D * Math.sin(y / 3.0D * 3.141592653589793D)) * 2.0D / 3.0D;
		ret       += (160.0D * Math.sin(y / 12.0D * 3.141592653589793D) + 320.0D * Math.sin(y * 3.141592653589793D / 30.0D)) * 2.0D / 3.0D;
		return ret;
	}



	public static double transformLon(double x, double y)
	{
		// Same shape as transformLat with its own coefficients and sine terms in x only; at x = y
		// = 0 every sine is zero and the result is 300.
		double ret = 300.0D + x + 2.0D * y + 0.1D * x * x + 0.1D * x * y + 0.1D * Math.sqrt(Math.abs(x));
		ret       += (20.0D * Math.sin(6.0D * x * 3.141592653589793D) + 20.0D * Math.sin(2.0D * x * 3.141592653589793D)) * 2.0D / 3.0D;
		ret       += (20.0D * Math.sin(x * 3.141592653589793D) + 40.0D * Math.sin(x / 3.0D * 3.141592653589793D)) * 2.0D / 3.0D;
		ret       += (150.0D * Math.sin(x / 12.0D * 3.141592653589793D) + 300.0D * Math.sin(x / 30.0D * 3.141592653589793D)) * 2.0D / 3.0D;
		return ret;
	}
}
