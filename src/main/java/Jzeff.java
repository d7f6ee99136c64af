import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.border.BevelBorder;

/**
 * Main window: a cost center combo box, the running task label, a time display, and a right-click
 * popup menu. Elapsed seconds are credited to a cost center whenever the selection changes.
 */
public class Jzeff extends JFrame implements ActionListener {
	Properties settings;

	Hashtable CostHash; // cost centers
	String[] CostShortcuts; // names of cost centers
	Zeff zeff; // the scheisswerk thingie for calculating the time amount
	JLabel label, time;
	JComboBox CostList; // the cost center list
	JPopupMenu popup;
	Date LastDate;
	TimerThread T;

	// save name of last cost center, cause we change 'em on the fly
	String CurrentCostCenter = "default";
	int CurrentID;
	boolean IgnoreChange = false;

	// runtime variable (oldskool sux, but our bread'n butter ;-)
	CostCenter t_cost;
	String VERSION = "1.0.0";

	private final static int ID_ABOUT = 1;
	private final static int ID_SAVE = 2;
	private final static int ID_RELOAD = 3;
	private final static int ID_QUIT = 4;
	private final static int ID_EXCEL = 5;
	private final static int ID_EDIT = 6;

	Excel excel;
	Logger logger;
	String LastCostCenter;
	int LastTimer;

	/**
	 * The order matters: settings supply CostCenterFile to reconfigure(), and CostShortcuts must
	 * exist before the combo box is built.
	 */
	public Jzeff() {
		super("Jzeff");

		// read in settings
		Settings S = new Settings();
		settings = S.get();

		// read in additional settings from the costcenter file specified in
		// settings file
		this.reconfigure();

		CostList = new JComboBox(CostShortcuts);
		// Replaces the raw shortcuts with "short - description" entries in the same index order,
		// so combo index i still maps to CostShortcuts[i].
		this.recreatelist();

		// set actual cost center
		CostList.setSelectedIndex(this.get_cur_index(CurrentCostCenter));

		// here we create the event of changing cost center
		CostList.addActionListener(new ActionListener() {
			// On a switch, the time elapsed so far is booked to the old center, the timer
			// restarts, and then the new center becomes current.
			public void actionPerformed(ActionEvent event) {
				// reload_list sets this flag so repopulating the combo does not book time or log a
				// switch.
				if (IgnoreChange == false) {
					JComboBox cb = (JComboBox) event.getSource();
					int selection = cb.getSelectedIndex();
					String new_cc = CostShortcuts[selection];

					// add old task to the amount 0f time dictionary
					LastCostCenter = CurrentCostCenter;
					// add amount of time passed to the last cost center
					LastTimer = T.get_timer();
					// actualize the global cost center reference
					t_cost = (CostCenter) CostHash.get(CurrentCostCenter);
					zeff.add(t_cost, LastTimer);
					// reset timer
					T.reset_timer();

					// actualize new selection
					cb.setSelectedIndex(selection);
					CurrentCostCenter = new_cc;
					CurrentID = selection;
					t_cost = (CostCenter) CostHash.get(new_cc);

					// "stop" saves all booked time and halts the display. "pause" only relabels
					// and keeps counting, and that time is booked to the pause center on the next
					// switch.
					if (CurrentCostCenter.equals("stop")) {
						label.setText(new_cc);
						logger.log("STOP issued");
						Jzeff.this.save_time_data();
						T.stop_timer();
					} else if (CurrentCostCenter.equals("pause")) {
						logger.log("PAUSE issued");
						label.setText(new_cc);
					} else {
						label.setText(new_cc + " (" + t_cost.Cost + ")");
					}
					// Booking to stop or pause is not logged as added time. t_cost is reused here
					// only to fetch the previous center's cost.
					if (!LastCostCenter.equals("stop") &&
							!LastCostCenter.equals("pause")) {
						t_cost = (CostCenter) CostHash.get(LastCostCenter);
						logger.log("added " + Util.sec2str(LastTimer) +
							" to " + LastCostCenter + " (" + t_cost.Cost + ")");
					}
				}
			}
		});

		// create frame components
		label = new JLabel(CostShortcuts[0]);
		label.setHorizontalAlignment(JLabel.CENTER);
		// Shows the current shortcut instead of the first list entry.
		label.setText(CurrentCostCenter);
		time = new JLabel();
		time.setText("00:00:00");
		JLabel headl = new JLabel();
		headl.setText(" Task ");

		time.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2), BorderFactory.createBevelBorder(BevelBorder.LOWERED)));
		label.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2), BorderFactory.createBevelBorder(BevelBorder.LOWERED)));

		// topmost panel
		JPanel top = new JPanel();
		top.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2), BorderFactory.createEtchedBorder()));
		top.setLayout(new GridBagLayout());
		GridBagConstraints gbc_topPanel = new GridBagConstraints();
		gbc_topPanel.weightx = 0.0;
		gbc_topPanel.weighty = 0.0;
		gbc_topPanel.fill = GridBagConstraints.NONE;
		gbc_topPanel.gridx = 0;
		gbc_topPanel.gridy = 0;
		top.add(headl, gbc_topPanel);
		gbc_topPanel.weightx = 1.0;
		gbc_topPanel.weighty = 1.0;
		gbc_topPanel.fill = GridBagConstraints.HORIZONTAL;
		gbc_topPanel.gridx = 1;
		gbc_topPanel.gridy = 0;
		top.add(CostList, gbc_topPanel);
		// topmost panel end

		Container cp = getContentPane();
		cp.setLayout(new GridBagLayout());
		GridBagConstraints gbc_cp = new GridBagConstraints();
		gbc_cp.gridwidth = 2;
		gbc_cp.weightx = 1.0;
		gbc_cp.weighty = 1.0;
		gbc_cp.fill = GridBagConstraints.HORIZONTAL;
		gbc_cp.gridx = 0;
		gbc_cp.gridy = 0;
		cp.add(top, gbc_cp);
		gbc_cp.gridwidth = 1;
		gbc_cp.gridx = 0;
		gbc_cp.gridy = 1;
		gbc_cp.ipadx = 1;
		cp.add(label, gbc_cp);
		gbc_cp.gridx = 1;
		gbc_cp.gridy = 1;
		gbc_cp.weightx = 0.0;
		gbc_cp.weighty = 0.0;
		gbc_cp.fill = GridBagConstraints.NONE;
		cp.add(this.time, gbc_cp);

		// popup menu for saving, quit, config whatever
		this.popup = new JPopupMenu();
		JMenuItem savemenu = new JMenuItem("Save Timedata");
		savemenu.setMnemonic(ID_SAVE);
		savemenu.addActionListener(this);
		this.popup.add(savemenu);

		JMenuItem edit = new JMenuItem("Edit Timer");
		edit.setMnemonic(ID_EDIT);
		edit.addActionListener(this);
		this.popup.add(edit);

		JMenuItem reloadmenu = new JMenuItem("Reload Cost Center Config");
		reloadmenu.setMnemonic(ID_RELOAD);
		reloadmenu.addActionListener(this);
		this.popup.add(reloadmenu);

		this.popup.addSeparator();
		JMenuItem excel = new JMenuItem("Write EXCEL file...");
		excel.setMnemonic(ID_EXCEL);
		excel.addActionListener(this);
		this.popup.add(excel);

		this.popup.addSeparator();
		JMenuItem about = new JMenuItem("About...");
		about.setMnemonic(ID_ABOUT);
		about.addActionListener(this);
		this.popup.add(about);

		this.popup.addSeparator();
		JMenuItem quitmenu = new JMenuItem("Quit");
		quitmenu.setMnemonic(ID_QUIT);
		quitmenu.addActionListener(this);
		this.popup.add(quitmenu);

		// The popup is opened from PopupListener on a platform popup trigger.
		cp.add(this.popup);

		// event if user clicks 'X'
		this.addWindowListener(new WindowCloseListener(this));


		// set popup action listener
		this.addMouseListener(new PopupListener(this));

		// create logger object
		logger = new Logger(settings.getProperty("LogDirectory"));
		logger.log("program started");

		zeff = new Zeff();

		// create timer thread and reset timer
		T = new TimerThread();
		T.set_label(time);
		T.reset_timer();
		T.start();
	}

	/**
	* called when user clicks quit menu or 'X'
	*/
	public void quit() {
		// Books the running interval, saves to file, logs, and ends the process with status 0.
		this.save_time_data();
		logger.log("program ended");
		System.exit(0);
	}
	
	public void write_excel() {
		try {
			String csvFile = zeff.find_file();
			// Only a trailing ".csv" is swapped, e.g. "data.csv" becomes "data.xls". Other names
			// pass through unchanged.
			String xlsFile = csvFile.replaceFirst("\\.csv$", ".xls");
			ExcelBox excelbox = new ExcelBox(this, csvFile, xlsFile);
			excelbox.setVisible(true);
			// Nothing is written if the dialog was cancelled.
			if (excelbox.get_done()) {

				// get params from dialog
				String my_file = excelbox.get_file();
				boolean my_decimal = excelbox.get_type();
				String my_month = excelbox.get_month();
				String my_year = excelbox.get_year();
				String my_xlsout = excelbox.get_outfile();

				// read complete data file
				Hashtable my_data = zeff.get_complete(my_file);

				excel = new Excel();
				excel.init("Time data for " + my_month + "/" + my_year);
				// Decimal output is only switched on; the default is otherwise kept.
				if (my_decimal) excel.set_decimal(my_decimal);
				excel.set_data(my_data, CostHash);

				// write excel file and verify feedback
				String status = excel.write(my_xlsout);
				box("Wrote excel file", status);
				logger.log("Wrote excel file " + my_xlsout);
			}
		} catch (FileNotFoundException exc) {
			box("ERROR", exc.getMessage()); 
		} catch (IOException exc) {
			box("ERROR", exc.getMessage());
		} catch (Exception exc) {
			box("ERROR", exc.getMessage());
		}
	}
	
	// dispatch popup menu actions by the mnemonic of the selected item
	public void actionPerformed(ActionEvent event) {
		// Each item's mnemonic doubles as its action id, so the ID_ constants must stay distinct.
		switch (((JMenuItem) event.getSource()).getMnemonic()) {
			case ID_QUIT:
				this.quit();
				break;
			case ID_SAVE:
				this.save_time_data();
				break;
			case ID_RELOAD:
				this.reload_list();
				break;
			case ID_EXCEL:
				this.write_excel();
				break;
			case ID_ABOUT:
				this.about_box();
				break;
			case ID_EDIT:
				this.edit_timer();
				break;
			default:
				break;
		}
	}
	
	private void edit_timer() {
		// The display is frozen while the dialog is open. set_timer rebases the start so counting
		// resumes from the edited value.
		T.suspend_timer();
		Edit edit = new Edit(this, Util.sec2str(T.get_timer()));
		edit.setVisible(true);
		T.set_timer(edit.get_timer());
		logger.log("Edited timer for " + CurrentCostCenter + ", new value is now " + edit.get_timer());
		T.resume_timer();
	}

    /**
    * build up the cost center list combo box
    */
	public void recreatelist() {
		CostList.removeAllItems();
		// Assumes CostShortcuts has exactly CostHash.size() entries, as reconfigure() builds it.
		for (int i = 0; i < CostHash.size(); i++) {
			CostCenter C = (CostCenter) CostHash.get(CostShortcuts[i]);
			CostList.addItem(C.Short + " - " + C.Description);
		}
	}

	/**
	* reconfigure program by reading cost center config file
	*/
	public void reconfigure() {
		CostCenterConfig R = new CostCenterConfig(settings.getProperty("CostCenterFile"));
		String status = R.Read();
		// An empty status means the read succeeded. Anything else is shown and ends the process
		// with status -1.
		if (status == "") {
			CostHash = R.get();
			// create array of "shortcuts"
			Enumeration keys = CostHash.keys();
			int i = 0;
			CostShortcuts = new String[CostHash.size()];
			while (keys.hasMoreElements() ) {
				CostShortcuts[i++] = (String) keys.nextElement();
			}
		} else {
			JOptionPane.showMessageDialog(this.getContentPane(), status, "Error", JOptionPane.ERROR_MESSAGE);
			System.exit(-1);
		}
	}

	/**
	* return index of selected task, based on it's shortcut, e.g. "snoozelong"
	*/
	public int get_cur_index(String shortcut) {
		for (int i = 0; i < CostHash.size(); i++) {
			if (CostShortcuts[i].equals(shortcut)) {
				return i;
			}
		}
		return -1;
	}

	/**
	* reload the cost center list by reading in the config file
	*/
	public void reload_list() {
		// Set before and cleared after the rebuild, so removeAllItems/addItem/setSelectedIndex
		// events are ignored by the switch handler.
		IgnoreChange = true;
		this.reconfigure();
		this.recreatelist();
		CostList.setSelectedIndex(this.get_cur_index(CurrentCostCenter));
		IgnoreChange = false;
	}

	/**
	* this is the main method from which Java starts...
	*/
	public static void main(String[] args) {
		Jzeff jzeff = new Jzeff();
		jzeff.pack();
		jzeff.setVisible(true);
	}

	/**
	* this is the method for spawning messages to the user
	*/
	public void box(String title, String message) {
		JOptionPane.showMessageDialog(this.getContentPane(), message, title, JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	* surprise, this is the about dialog
	*/
	public void about_box() {
		this.box("About Jzeff", "This is Jzeff version " + VERSION + "\n" + " by Jane Roe <jane@mail.example>");
	}

	/**
	* this is the method called from the "save" selection
	*/
	public void save_time_data() {
		// Books the current interval, writes it, then clears both the totals and the timer so the
		// next save starts from zero.
		zeff.add((CostCenter) CostHash.get(CurrentCostCenter), T.get_timer());
		String msg = zeff.dump();
		zeff.reset();
		T.reset_timer();
		this.box("Jzeff message", msg);
		logger.log("Saved time data to " + zeff.find_file());
	}

	/**
	* popup menu handler
	*/
	static class PopupListener extends MouseAdapter {
		private final Jzeff owner;

		PopupListener(Jzeff jzeff) {
			owner = jzeff;
		}

		/**
		 * Both press and release are checked because which event is the popup trigger differs
		 * between platforms.
		 */
		public void mousePressed(MouseEvent me) {
			maybeShowPopup(me);
		}

		public void mouseReleased(MouseEvent me) {
			maybeShowPopup(me);
		}

		private void maybeShowPopup(MouseEvent me) {
			if (me.isPopupTrigger()) {
				owner.popup.show(me.getComponent(), me.getX(), me.getY());
			}
		}
	}
}
