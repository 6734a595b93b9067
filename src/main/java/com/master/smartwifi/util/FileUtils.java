/*
 * Reads a whole file into memory and returns its bytes.
 */
package com.master.smartwifi.util;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;

public final class FileUtils
{
	public static byte[] readFile(String filePath) throws IOException
	{
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream(4096);
		FileInputStream is                 = new FileInputStream(filePath);
		byte[] buffer = new byte[4096];
		
		// read reports how many bytes it filled, so only the first n are copied; -1 marks end of
		// file.
		for (int n = -1; (n = is.read(buffer)) != -1; )
			outputStream.write(buffer, 0, n);
		is.close();
		
		byte[] apkBytes = outputStream.toByteArray();
		outputStream.close();
		return apkBytes;
	}
}
