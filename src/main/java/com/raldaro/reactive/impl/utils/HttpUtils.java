/*
 * Sends and receives text over an already configured HTTPS connection, using UTF-8 in both
 * directions. Between lines it checks for thread interruption, so a long transfer can be
 * cancelled. Both transfer methods disconnect the connection in a finally block, so each
 * connection serves one call. addBasicAuthorization has to run before either transfer, because
 * request headers cannot be set once the connection is open.
 */
package com.raldaro.reactive.impl.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

public class HttpUtils {

	public static String uploadStringViaHttps(HttpsURLConnection connection, String data)
			throws CannotUploadData, InterruptedException {
		// Each line is appended with a newline, and removeLastChars then drops the final one.
		// Lines "a" and "b" give "a\nb", an empty body gives "", and \r\n endings come back as \n.
		StringBuilder response = new StringBuilder();
		try (OutputStreamWriter writer = new OutputStreamWriter(connection.getOutputStream(), StandardCharsets.UTF_8)) {
			// send request and flush
			writer.write(data);
			writer.flush();
			// receive response
			try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))) {
				String line = reader.readLine();
				while (line != null) {
					response.append(line);
					response.append('\n');
					line = reader.readLine();
					// An interrupt raised mid-transfer surfaces at the next line read, and finally
					// still disconnects.
					ThreadUtils.checkInterrupt();
				}
			}
			StringUtils.removeLastChars(response, 1);
			connection.disconnect();
		} catch (IOException e) {
			throw new CannotUploadData(e);
		} finally {
			closeSafely(connection);
		}
		return response.toString();
	}

	public static List<String> downloadLinesViaHttps(HttpsURLConnection connection)
			throws CannotDownloadData, InterruptedException {
		List<String> lines = new ArrayList<>();
		// Lines are kept without their terminators, and an empty body gives an empty list.
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))) {
			String line = reader.readLine();
			while (line != null) {
				lines.add(line);
				line = reader.readLine();
				ThreadUtils.checkInterrupt();
			}
		} catch (IOException e) {
			throw new CannotDownloadData(e);
		} finally {
			closeSafely(connection);
		}
		return lines;
	}

	/**
	 * Accepts null so it can be called from cleanup paths where the connection was never created.
	 */
	public static void closeSafely(HttpsURLConnection connection) {
		if (connection != null) {
			connection.disconnect();
		}
	}

	public static void addBasicAuthorization(HttpsURLConnection connection, String user, String password) {
		connection.setRequestProperty("Authorization", createBasicAuthorizationString(user, password));
	}

	private static String createBasicAuthorizationString(String user, String password) {
		// The user and password are joined with a colon before Base64 encoding: user "a" and
		// password "b" give "Basic YTpi".
		return "Basic " + StringUtils.encodeBase64EncodedString(user + ":" + password);
	}

	public static class CannotUploadData extends Exception {
		private static final long serialVersionUID = 1L;

		public CannotUploadData(Exception e) {
			super(e);
		}
	}

	public static class CannotDownloadData extends Exception {
		private static final long serialVersionUID = 1L;

		public CannotDownloadData(Exception e) {
			super(e);
		}
	}

}
