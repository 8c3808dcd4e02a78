/*
 * Detects the operating system from os.name, read once at class load. Derives a per-user id by
 * running commands and parsing their output: the SID on Windows, the numeric user id on Unix, and
 * on macOS the hardware serial number or user name followed by the user id. Callers pick the id
 * method to match the isX checks. runCommandFromPrompt is the shared step, and a failed command or
 * an output that cannot be parsed surfaces as CommandLineRequestFailed.
 */
package com.raldaro.reactive.impl.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SystemUtils {

	/**
	 * Lower-cased once so the substring checks below ignore case: "Mac OS X" becomes "mac os x".
	 */
	private static final String OS_JVM = System.getProperty("os.name").toLowerCase();

	public static boolean isWindows() {
		return (OS_JVM.indexOf("win") >= 0);
	}

	public static boolean isMacOs() {
		return (OS_JVM.indexOf("mac") >= 0);
	}

	public static boolean isUnix() {
		// "nux" catches Linux, "nix" catches names such as Unix, and "aix" catches AIX.
		return (OS_JVM.indexOf("nix") >= 0 || OS_JVM.indexOf("nux") >= 0 || OS_JVM.indexOf("aix") >= 0);
	}

	public static boolean isSolaris() {
		return (OS_JVM.indexOf("sunos") >= 0);
	}

	public static String getWindowsSecurityId() throws CommandLineRequestFailed {
		return parseWindowsSecurityId(runCommandFromPrompt("whoami /user /fo csv"));
	}

	public static String runCommandFromPrompt(String command) throws CommandLineRequestFailed {
		try {
			Runtime runtime = Runtime.getRuntime();

			// exec(String) splits the command on whitespace and runs it without a shell, so pipes
			// and quotes are not interpreted.
			Process process = runtime.exec(command);

			InputStream inputStream = process.getInputStream();

			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

			int character = -1;
			// Reads only standard output, one byte at a time, until the process closes it.
			while ((character = inputStream.read()) != -1) {
				outputStream.write(character);
			}

			process.waitFor(); // after reading the output, which could fill the pipe and block the command

			return new String(outputStream.toByteArray());
		} catch (IOException e) {
			throw new CommandLineRequestFailed(e);
		} catch (InterruptedException e) {
			// Restores the interrupt flag so callers further up still see the interruption.
			Thread.currentThread().interrupt();
			throw new CommandLineRequestFailed(e);
		}
	}

	public static String getUnixUserId() throws CommandLineRequestFailed {
		return runCommandFromPrompt("id -u");
	}

	public static String getMacUserId() throws CommandLineRequestFailed {
		// prefer the hardware serial number, fall back to the user name
		String serialNumber = SystemUtils.getSerialNumberMac(SystemUtils
				.runCommandFromPrompt("/usr/sbin/system_profiler SPHardwareDataType"));
		String supplement;
		if (serialNumber != null) {
			supplement = serialNumber;
		} else {
			supplement = System.getProperty("user.name");
		}
		// The supplement is followed directly by the command's raw output, with no separator.
		return supplement + SystemUtils.runCommandFromPrompt("id -u");
	}

	static String getSerialNumberMac(String hardwareInfo) {
		// DOTALL lets .* span the multi-line profiler output. The whole text must match, and group
		// 1 is the run of letters and digits after the label.
		final Pattern pattern = Pattern.compile(".*Serial Number \\(system\\): ([0-9a-zA-Z]+).*",
				Pattern.DOTALL);
		final Matcher matcher = pattern.matcher(hardwareInfo);
		if (matcher.matches()) {
			return matcher.group(1);
		}
		return null;
	}

	private static String parseWindowsSecurityId(String commandLineOutput) throws CommandLineRequestFailed {
		if (commandLineOutput != null) {
			// get SID of user by processing this
			// "domainAndUser","sid" separated by ","
			String[] splitData = commandLineOutput.split("\\s*,\\s*");
			if (splitData.length == 3 && splitData[2] != null) {
				String parsed = splitData[2].trim();
				// the SID starts and end with a "
				return parsed.substring(1, parsed.length() - 1);
			}
		}
		// Null output, or a split into any count other than three, ends up here.
		throw new CommandLineRequestFailed("invalid terminal output");
	}

	public static class CommandLineRequestFailed extends Exception {

		private static final long serialVersionUID = 1L;

		public CommandLineRequestFailed() {
			super();
		}

		public CommandLineRequestFailed(Exception innerException) {
			super(innerException);
		}

		public CommandLineRequestFailed(String message) {
			super(message);
		}

	}

}
