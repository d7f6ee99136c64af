/*
 * Appends timestamped lines to a log file named after the current month and year, inside the
 * configured directory. Each log call works out the month key and compares it with the one last
 * used. On the first call, or when the month changes, it closes any open stream and opens the new
 * month's file in append mode.
 */
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Logger {
	String month;
	String LogDirectory;
	FileOutputStream Log;
	SimpleDateFormat time = new SimpleDateFormat("E MMM dd yyyy HH:mm:ss z");
	boolean is_open = false;

	public Logger(String outdir) {
		this.month = "";
		LogDirectory = outdir;
	}

	public void log(String msg) {
		try {
			String new_month = this.get_month();
			// Month starts empty, so the first message always opens a stream before writing.
			if (month.equals(new_month)) {
				this.write(msg);
			} else {
				month = new_month;
				this.open_stream();
				this.write(msg);
			}
		} catch (FileNotFoundException exc) {
		} catch (IOException exc) {
		} catch (Exception exc) {
		}
	}

	private void write(String msg) throws IOException, FileNotFoundException {
		String txt = time.format(new Date()) + " [Jzeff] " + msg + "\r\n";
		Log.write(txt.getBytes());
		Log.flush();
	}

	private void open_stream() throws IOException, FileNotFoundException {
		String file = this.get_logfile();
		if (is_open) Log.close();
		Log = new FileOutputStream(file, true);
		is_open = true;
	}

	private String get_month() {
		Date today = new Date();
		SimpleDateFormat date = new SimpleDateFormat("MMyyyy");
		return date.format(today);
	}

	private String get_logfile() {
		String sep = System.getProperty("file.separator");
		return LogDirectory + sep + month + ".log";
	}
}
