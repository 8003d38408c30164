/*
 * Configures log4j on Android to write DEBUG and above to a log file on external storage, inside a
 * folder named after the current year, month and day. Each call starts a new file named with the
 * current timestamp and resets any earlier configuration.
 */
package com.ralsaria.tc.passenger.utils.log;

import android.os.Environment;

import de.mindpipe.android.logging.log4j.LogConfigurator;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.apache.log4j.Level;

public class ConfigureLog4J {

	public static void configure() {
		LogConfigurator logConfigurator = new LogConfigurator();
		Date now = new Date();
		Calendar calendar = Calendar.getInstance(); // 得到日历
		StringBuffer fileName = new StringBuffer();
		// Calendar.MONTH counts from zero, so one is added. The fields are not zero-padded, so a
		// single-digit month or day is written as one digit.
		fileName.append(calendar.get(Calendar.YEAR)).append("-")
				.append(calendar.get(Calendar.MONTH) + 1).append("-")
				.append(calendar.get(Calendar.DAY_OF_MONTH));
		String path = Environment.getExternalStorageDirectory() + "/_ralsaria_err_logs_p/log/" + fileName + "/";
		String fileLogName = path + new SimpleDateFormat("yyyyMMddHHmmss").format(calendar.getTime())  + ".log";
		logConfigurator.setFileName(fileLogName);
		logConfigurator.setRootLevel(Level.DEBUG);
		// Loggers under org.apache pass only INFO and above; all other loggers keep the DEBUG root
		// level.
		logConfigurator.setLevel("org.apache", Level.INFO);
		logConfigurator.setFilePattern("==================== \n %d %-5p [%c{2}]-[%L] %m%n \n====================");
		logConfigurator.setLogCatPattern("%m%n");
		// Rolls the file over at 10 MiB (10485760 bytes) and keeps up to 10 backups.
		logConfigurator.setMaxFileSize(1024 * 1024 * 10);
		logConfigurator.setMaxBackupSize(10);
		logConfigurator.setImmediateFlush(true);
		logConfigurator.setUseLogCatAppender(false);
		logConfigurator.setUseFileAppender(true);
		logConfigurator.setResetConfiguration(true);
		logConfigurator.setInternalDebugging(false);
		logConfigurator.configure();
	}

}
