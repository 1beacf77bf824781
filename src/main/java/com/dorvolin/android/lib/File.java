package com.dorvolin.android.lib;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

public class File {

	/**
	 * Returns only the first line. Gives "" if the file can't be opened or read, and null if the
	 * file is empty.
	 */
	public String ReadFile(String fileName) {
		String ret;

		try {
			ret = "";
			InputStream inputStream = new FileInputStream(fileName);
			InputStreamReader inputStreamReader = new InputStreamReader(
					inputStream);
			BufferedReader bufferReader = new BufferedReader(inputStreamReader);
			try {
				ret = bufferReader.readLine();
			} catch (Exception e) {
			}
			inputStreamReader.close();
			inputStream.close();
		} catch (Exception e) {
			ret = "";
		}

		return ret;
	}

	/**
	 * Replaces any existing content using the platform default charset. Every failure is
	 * swallowed, so the caller can't tell whether the write happened; the file is closed either way.
	 */
	public void WriteFile(String fileName, String data) {
		try (OutputStream outputStream = new FileOutputStream(fileName)) {
			OutputStreamWriter outputStreamWriter = new OutputStreamWriter(
					outputStream);
			outputStreamWriter.write(data);
			outputStreamWriter.close();
			outputStream.close();
		} catch (Exception e) {
		}
	}
}
