/*
 * Builds a Properties object by setting two defaults and then overlaying any keys read from a
 * settings file, either in a hidden folder under the user's home directory or at a given path.
 */
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

public class Settings {
	String cfgfile;
	String base;
	Properties settings;

	Settings() {
		String sep = System.getProperty("file.separator");
		String home = System.getProperty("user.home");
		base = home + sep + ".jzeff" + sep;
		cfgfile = base + "settings";
	}

	Settings(String file) {
		this();
		cfgfile = file;
	}

	private void set_defaults() {
		settings = new Properties();
		settings.setProperty("CostCenterFile", base + "costcenters");
		settings.setProperty("LogDirectory", base + "logs");
	}

	public Properties get() {
		this.set_defaults();
		// If the file is missing, only the two defaults are returned.
		try (FileInputStream in = new FileInputStream(cfgfile)) {
			settings.load(in);
		} catch (FileNotFoundException exc) {
		} catch (IOException exc) {
		} catch (Exception exc) {
		}

		return settings;
	}
}
