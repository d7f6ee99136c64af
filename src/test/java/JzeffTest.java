/*
 * Tests drive a Jzeff window through its combo box CostList, its popup menu and its modal dialogs,
 * then read back what it wrote under user.home/.jzeff: the month's csv, log and xls files. Each
 * answer or press has to be queued before the call that opens its dialog, because menu and select
 * block on the event thread until that dialog closes. run_for moves the shared timer so booked
 * amounts are known, and the Quit test starts a child JVM that runs main in this class.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.junit.Before;
import org.junit.Test;

/**
 * One test a job, through Jzeff as its combo box and popup menu join the parts, then the rules
 * they rest on. Each test has its own user.home; a modal dialog is answered from another thread.
 */
public class JzeffTest {
	/**
	 * Both constants are fixed once, when the class loads; csv() and log() build their file names
	 * from this six-digit month and year.
	 */
	static final String MONTH = new SimpleDateFormat("MMyyyy").format(new Date());
	static final String TODAY = new SimpleDateFormat("dd.MM.yyyy").format(new Date());
	/**
	 * Replaced for each test by setUp.
	 */
	File home;

	/* a new home with a cost center file and a logs folder, its path free of digits, since
	 * ExcelBox takes month and year from the first six digits of the path */
	@Before
	public void setUp() throws IOException {
		String name = "jzeff";
		Random r = new Random();
		for (int i = 0; i < 10; i++) name += (char) ('a' + r.nextInt(26));
		home = new File(System.getProperty("java.io.tmpdir"), name);
		// mkdirs also makes .jzeff, so the costcenters file written next has its folder.
		new File(home, ".jzeff/logs").mkdirs();
		// Lines read number:shortcut:text, and two are given here. The start test expects four
		// entries because Jzeff adds pause and stop.
		write(new File(home, ".jzeff/costcenters"), "4711:default:Default work\n4712:proj:Project work\n");
		System.setProperty("user.home", home.getPath());
	}

	static String read(File f) throws IOException {
		// read and write both use the platform's default charset, so they match each other.
		return new String(Files.readAllBytes(f.toPath()));
	}

	static void write(File f, String s) throws IOException {
		Files.write(f.toPath(), s.getBytes());
	}

	File csv() {
		return new File(home, ".jzeff/zeff." + MONTH + ".csv");
	}

	/**
	 * The assertions expect each log line to end in CRLF.
	 */
	String log() throws IOException {
		return read(new File(home, ".jzeff/logs/" + MONTH + ".log"));
	}

	/* the first component of that class below c whose button text, if text is given, is that */
	static <T extends Component> T find(Container c, Class<T> cls, String text) {
		for (Component k : c.getComponents()) {
			// The text check casts to AbstractButton, so text may be given only when searching for
			// button classes. It is trimmed, so padded captions still match.
			if (cls.isInstance(k) && (text == null || text.equals(((AbstractButton) k).getText().trim())))
				return cls.cast(k);
			// The search is depth-first in component order. It returns null when nothing matches,
			// and the callers use the result directly.
			if (k instanceof Container) {
				T t = find((Container) k, cls, text);
				if (t != null) return t;
			}
		}
		return null;
	}

	/* acts on the dialog of that title on the event thread, once it shows */
	static void answer(final String title, final Consumer<JDialog> act) {
		Thread t = new Thread(() -> {
			while (true) {
				// The watcher polls every 50 ms for a showing JDialog with that title. It acts on
				// the first one it finds and then ends, so each call handles a single dialog.
				for (Window w : Window.getWindows())
					if (w instanceof JDialog && w.isShowing() && title.equals(((JDialog) w).getTitle())) {
						// Run through invokeLater, the action still gets dispatched while a modal
						// dialog's own event loop is blocking the caller.
						SwingUtilities.invokeLater(() -> act.accept((JDialog) w));
						return;
					}
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					return;
				}
			}
		});
		// As a daemon thread, a dialog that never shows does not keep the JVM alive.
		t.setDaemon(true);
		t.start();
	}

	static void press(String title, String button) {
		answer(title, d -> find(d, AbstractButton.class, button).doClick());
	}

	/* chooses an item of the window's popup menu */
	static void menu(Jzeff j, String item) throws Exception {
		// invokeAndWait returns only after the click handler, including any modal dialog it opens,
		// has finished. The asserts that follow therefore see its effects.
		SwingUtilities.invokeAndWait(() -> find(j.popup, JMenuItem.class, item).doClick());
	}

	static void select(Jzeff j, String shortcut) throws Exception {
		// Selecting on the event thread fires the combo box's switch, which the tests see booking
		// the time to the center selected before.
		SwingUtilities.invokeAndWait(() -> j.CostList.setSelectedIndex(j.get_cur_index(shortcut)));
	}

	/* sets the timer, again each second while the starting thread's reset may undo it, and waits
	 * for the tick that shows it (it may read one second more) */
	static void run_for(Jzeff j, String hms) throws InterruptedException {
		int secs = Util.str2sec(hms);
		// For "00:10:00", secs is 600, and the loop ends once the timer reads 600 or 601. Setting
		// the timer every 50th pass of 20 ms is about once a second. If the timer never reaches
		// that range, the loop does not end.
		for (int i = 0; j.T.get_timer() < secs || j.T.get_timer() > secs + 1; i++) {
			if (i % 50 == 0) j.T.set_timer(hms);
			Thread.sleep(20);
		}
	}

	/* the title, then each row's cost with its day 3 value, if any, as the sheet holds them */
	static String sheet(File xls) throws IOException {
		// Only the first sheet is read. Row 3 column 1 holds the title; from row 6 on, each row is
		// one cost center in column 1. Column 4 is the day-3 column that the excel tests date
		// their csv lines for.
		HSSFSheet s = new HSSFWorkbook(new POIFSFileSystem(new FileInputStream(xls))).getSheetAt(0);
		String out = s.getRow(3).getCell((short) 1).getStringCellValue();
		for (int r = 6; r <= s.getLastRowNum(); r++) {
			HSSFRow row = s.getRow(r);
			out += "|" + row.getCell((short) 1).getStringCellValue();
			if (row.getCell((short) 4) != null) out += "=" + row.getCell((short) 4).getStringCellValue();
		}
		return out;
	}

	@Test
	public void start_lists_cost_centers_and_selects_default() {
		Jzeff j = new Jzeff();
		DefaultComboBoxModel m = (DefaultComboBoxModel) j.CostList.getModel();
		// Two centers come from the file, and Jzeff adds pause and stop to them.
		assertEquals(4, m.getSize());
		for (String s : new String[] {"default - Default work", "proj - Project work", "pause - pause machen!", "stop - Feierabend!"})
			assertTrue(s, m.getIndexOf(s) >= 0);
		// Items read "shortcut - text", and the first line of the file starts out selected.
		assertEquals("default - Default work", m.getSelectedItem());
	}

	@Test
	public void switching_books_time_to_the_previous_cost_center() throws Exception {
		Jzeff j = new Jzeff();
		run_for(j, "00:10:00");
		select(j, "pause");
		// The log must end with this line. The last digit allows for the seconds that ticked past
		// 10 minutes.
		assertTrue(log().matches("(?s).*\\[Jzeff\\] added 00:10:0\\d to default \\(4711\\)\r\n"));
		run_for(j, "00:05:00");
		select(j, "proj");
		// The label shows the shortcut with its number in brackets.
		assertEquals("proj (4712)", j.label.getText());
		run_for(j, "00:02:00");
		// Choosing stop opens this message, so its answer is queued first.
		press("Jzeff message", "OK");
		select(j, "stop");
		String data = read(csv());
		assertTrue(data, data.contains("\n" + TODAY + ";4711;00:10:0"));
		assertTrue(data, data.contains("\n" + TODAY + ";4712;00:02:0"));
		// No line with cost number 0 gets written.
		assertFalse(data, data.contains(";0;"));
		Thread.sleep(700);
		// The 700 ms give the timer a tick to show its reset to zero.
		assertEquals("00:00:00", j.time.getText());
	}

	@Test
	public void timer_shows_the_count_from_set_timer() throws Exception {
		TimerThread t = new TimerThread();
		JLabel l = new JLabel();
		t.set_label(l);
		t.start();
		while (l.getText().isEmpty()) Thread.sleep(20);
		t.set_timer("01:02:03");
		Thread.sleep(700);
		// 700 ms allow no tick, one or two, hence 03 to 05.
		assertTrue(l.getText(), l.getText().matches("01:02:0[345]"));
	}

	@Test
	public void save_adds_today_keeps_other_days_and_backs_up() throws Exception {
		// The file already has a 5-minute line for today and a line for another day.
		String old = TODAY + ";4711;00:05:00\n01.01.2000;4712;01:00:00\n";
		write(csv(), old);
		Jzeff j = new Jzeff();
		run_for(j, "00:10:00");
		press("Jzeff message", "OK");
		menu(j, "Save Timedata");
		String data = read(csv());
		assertTrue(data, data.startsWith("#\n# Time data file for zeff(ix)\n"));
		assertTrue(data, data.contains("\n01.01.2000;4712;01:00:00\n"));
		// The 5 old minutes and the 10 new ones merge into one 15-minute line, as the next
		// assertion checks.
		assertTrue(data, data.contains("\n" + TODAY + ";4711;00:15:0"));
		assertEquals(data.indexOf(";4711;"), data.lastIndexOf(";4711;"));
		// The file as it was before the save is kept at csv~0.
		assertEquals(old, read(new File(csv() + "~0")));
	}

	@Test
	public void edit_timer_takes_the_typed_value() throws Exception {
		Jzeff j = new Jzeff();
		// The first dialog is confirmed by Enter in its text field, and the second by its Change
		// button.
		answer("Edit time counter", d -> {
			JTextField f = find(d, JTextField.class, null);
			f.setText("01:02:03");
			f.postActionEvent();
		});
		menu(j, "Edit Timer");
		Thread.sleep(700);
		assertTrue(Util.sec2str(j.T.get_timer()).startsWith("01:02:0"));
		answer("Edit time counter", d -> {
			find(d, JTextField.class, null).setText("00:30:00");
			find(d, AbstractButton.class, "Change").doClick();
		});
		menu(j, "Edit Timer");
		Thread.sleep(700);
		assertTrue(Util.sec2str(j.T.get_timer()).startsWith("00:30:0"));
	}

	@Test
	public void reload_shows_the_new_line_keeps_the_selection_and_books_nothing() throws Exception {
		Jzeff j = new Jzeff();
		select(j, "proj");
		run_for(j, "00:10:00");
		// The append adds a third cost center while the window is open.
		Files.write(new File(home, ".jzeff/costcenters").toPath(), "4713:new:New work\n".getBytes(), StandardOpenOption.APPEND);
		menu(j, "Reload Cost Center Config");
		DefaultComboBoxModel m = (DefaultComboBoxModel) j.CostList.getModel();
		assertTrue(m.getIndexOf("new - New work") >= 0);
		assertEquals("proj - Project work", m.getSelectedItem());
		// A reload books nothing for proj, and its 10 minutes stay on the timer.
		assertFalse(log().contains("to proj"));
		assertTrue(j.T.get_timer() >= 600);
	}

	@Test
	public void excel_writes_a_row_a_cost_center_and_nothing_on_cancel() throws Exception {
		// The "#" line is a comment. The data line is dated the 3rd of this month, so its time
		// lands in the column that sheet reads.
		write(csv(), "#\n03" + TODAY.substring(2) + ";4711;00:10:40\n");
		File xls = new File(home, ".jzeff/zeff." + MONTH + ".xls");
		Jzeff j = new Jzeff();
		press("Excel Settings", "Cancel");
		menu(j, "Write EXCEL file...");
		// Cancel in the settings dialog writes no file.
		assertFalse(xls.exists());
		press("Excel Settings", "OK");
		press("Wrote excel file", "OK");
		menu(j, "Write EXCEL file...");
		String got = sheet(xls);
		assertTrue(got, got.startsWith("Time data for " + MONTH.substring(0, 2) + "/" + MONTH.substring(2) + "|"));
		assertTrue(got, got.contains("|4711=00:10:40"));
		assertTrue(got, got.contains("|4712"));
		// Exactly two "|" means one row for each cost center, and 4712 has no value.
		assertEquals(got, 2, got.split("\\|").length - 1);
	}

	@Test
	public void excel_decimal_box_writes_hours_dot_minutes() throws Exception {
		write(csv(), "03" + TODAY.substring(2) + ";4711;00:10:40\n");
		Jzeff j = new Jzeff();
		answer("Excel Settings", d -> {
			find(d, JCheckBox.class, "Decimal hours (hh.mm)").doClick();
			find(d, AbstractButton.class, "OK").doClick();
		});
		press("Wrote excel file", "OK");
		menu(j, "Write EXCEL file...");
		String got = sheet(new File(home, ".jzeff/zeff." + MONTH + ".xls"));
		// 10 minutes and 40 seconds round up to 11 minutes.
		assertTrue(got, got.contains("|4711=00.11"));
	}

	@Test
	public void about_names_the_version() throws Exception {
		Jzeff j = new Jzeff();
		// The lambda needs a holder for its result that is effectively final.
		final String[] said = new String[1];
		answer("About Jzeff", d -> {
			said[0] = "" + find(d, JOptionPane.class, null).getMessage();
			find(d, AbstractButton.class, "OK").doClick();
		});
		menu(j, "About...");
		assertTrue(said[0], said[0].contains("version 1.0.0"));
	}

	@Test
	public void settings_point_at_cost_center_file_and_log_directory() throws Exception {
		// With a settings path that does not exist, the cost center file defaults to the one under
		// home/.jzeff.
		assertEquals(home + "/.jzeff/costcenters", new Settings(home + "/none").get().getProperty("CostCenterFile"));
		File other = new File(home, "other");
		new File(other, "logs").mkdirs();
		write(new File(other, "cc"), "1:only:Only one\n");
		write(new File(home, ".jzeff/settings"), "CostCenterFile=" + other + "/cc\nLogDirectory=" + other + "/logs\n");
		Jzeff j = new Jzeff();
		assertEquals("only - Only one", j.CostList.getItemAt(j.get_cur_index("only")));
		// The single configured center plus pause and stop make three.
		assertEquals(3, j.CostList.getItemCount());
		assertTrue(read(new File(other, "logs/" + MONTH + ".log")).contains(" [Jzeff] program started\r\n"));
		// The log goes only to the configured directory.
		assertFalse(new File(home, ".jzeff/logs/" + MONTH + ".log").exists());
	}

	/* the Quit job's child: starts Jzeff as main does, runs 00:10:00 on default, then quits */
	public static void main(String[] args) throws Exception {
		Jzeff j = new Jzeff();
		j.pack();
		j.setVisible(true);
		run_for(j, "00:10:00");
		press("Jzeff message", "OK");
		// The child needs one argument: "close" sends a window-closing event, and anything else
		// picks the Quit menu item. Either way a "Jzeff message" appears, and the press before it
		// answers that.
		if (args[0].equals("close"))
			SwingUtilities.invokeLater(() -> j.dispatchEvent(new WindowEvent(j, WindowEvent.WINDOW_CLOSING)));
		else
			menu(j, "Quit");
	}

	@Test
	public void quit_saves_the_running_interval_once() throws Exception {
		for (String how : new String[] {"menu", "close"}) {
			// Each way of quitting gets a fresh home.
			setUp();
			Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
				"-Duser.home=" + home, "JzeffTest", how).inheritIO().start();
			assertEquals(0, p.waitFor());
			assertTrue(read(csv()).contains("\n" + TODAY + ";4711;00:10:0"));
			assertTrue(log().endsWith("[Jzeff] program ended\r\n"));
		}
	}

	@Test
	public void util_converts_times() {
		// 3723 seconds is 1·3600 + 2·60 + 3.
		assertEquals("01:02:03", Util.sec2str(3723));
		assertEquals(3723, Util.str2sec("01:02:03"));
		assertEquals("00.11", Util.str2dec("00:10:40"));
		// 30 seconds round down to the minute, while 40 seconds round up and can carry into the
		// hour.
		assertEquals("00.10", Util.str2dec("00:10:30"));
		assertEquals("02.00", Util.str2dec("01:59:40"));
		assertEquals(21, Util.extract_day("21.03.2002"));
		// Text is padded to width 5, left- or right-aligned.
		assertEquals("ab   |   ab", Util.justify("ab", "l", 5) + "|" + Util.justify("ab", "r", 5));
	}

	@Test
	public void cost_center_config_tells_a_missing_file_and_a_short_line() throws Exception {
		File f = new File(home, "cc");
		assertTrue(new CostCenterConfig(f.getPath()).Read().startsWith("Could not open cost center config file '"));
		// "1:x" has only two of the three fields that a line has.
		write(f, "1:x\n");
		String msg = new CostCenterConfig(f.getPath()).Read();
		assertTrue(msg != null && !msg.isEmpty());
	}

	@Test
	public void zeff_add_ignores_stop_pause_and_zero() throws Exception {
		Zeff z = new Zeff();
		String[][] lines = {{"4711", "default", "0"}, {"9", "stop", "60"}, {"9", "pause", "60"}, {"4712", "proj", "60"}};
		for (String[] l : lines) {
			CostCenter c = new CostCenter();
			c.add(0, l[0]);
			c.add(1, l[1]);
			z.add(c, Integer.parseInt(l[2]));
		}
		z.dump();
		// Zero seconds, stop and pause leave no entry, so after dump only 4712 is read back for
		// csv().
		assertEquals("[4712]", z.get_complete(csv().getPath()).keySet().toString());
	}

	@Test
	public void file_filter_shows_folders_and_added_extensions() {
		ZeffFileFilter f = new ZeffFileFilter();
		f.addExtension("csv");
		// home is a directory, so it passes even without an extension.
		assertTrue(f.accept(home));
		assertTrue(f.accept(new File("zeff.122026.csv")));
		assertFalse(f.accept(new File("zeff.122026.xls")));
	}
}
