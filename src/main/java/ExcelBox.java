/*
 * Modal settings dialog for an Excel export: the user picks a time data file and an output
 * workbook path, typed or chosen with file browsers, and may ask for decimal hours. OK or Cancel
 * copies the field contents into plain fields through set_vars and derives the month and year from
 * the input path. The caller reads these back with the getters after the dialog closes and uses
 * get_done to tell OK from Cancel.
 */
import java.awt.Container;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import org.apache.regexp.RE;
import org.apache.regexp.RESyntaxException;

class ExcelBox extends JDialog implements ActionListener {
  String month;
  String year;
  String in_file;
  String out_file;
  /**
   * Platform file separator, used to join the chooser's directory and the chosen file name.
   */
  String slash = System.getProperty("file.separator");
  JTextField inField;
  JTextField outField;
  JButton inBrowse;
  JButton ofBrowse;
  JButton okButton;
  JButton cancelButton;
  JCheckBox decBox;
  /**
   * Copied from the decimal check box by set_vars.
   */
  boolean decimal;
  /**
   * True only after OK. It stays false on Cancel and when the dialog is closed without either
   * button, and in that last case set_vars never ran.
   */
  boolean done;

  public ExcelBox(
    Frame f,
    String in,
    String out) {
    super(f, "Excel Settings", true);

    Point loc = f.getLocation();
    setLocation(loc.x + 30, loc.y + 30);

    Container cp = getContentPane();

    /* make labels and buttons */
    JLabel iflabel = new JLabel("      Time data file: ");
    JLabel oflabel = new JLabel(" Excel file to write: ");
    iflabel.setHorizontalAlignment(SwingConstants.RIGHT);
    oflabel.setHorizontalAlignment(SwingConstants.RIGHT);
    inBrowse = new JButton("Browse...");
    ofBrowse = new JButton("Browse...");
    inBrowse.addActionListener(this);
    ofBrowse.addActionListener(this);
    inField = new JTextField(in);
    outField = new JTextField(out);
    okButton = new JButton("   OK   ");
    cancelButton = new JButton(" Cancel ");
    okButton.addActionListener(this);
    cancelButton.addActionListener(this);
    decBox = new JCheckBox("Decimal hours (hh.mm)");

    JPanel inp1 = new JPanel();
    inp1.setLayout(new GridBagLayout());
    JPanel inp2 = new JPanel();
    inp2.setLayout(new GridBagLayout());

    inp1.setBorder(BorderFactory.createCompoundBorder(BorderFactory
      .createEmptyBorder(2, 2, 2, 2), BorderFactory.createEtchedBorder()));
    inp2.setBorder(BorderFactory.createCompoundBorder(BorderFactory
      .createEmptyBorder(2, 2, 2, 2), BorderFactory.createEtchedBorder()));

    GridBagConstraints gbc = new GridBagConstraints();

    // One GridBagConstraints object is reused for every add, so each component inherits whatever
    // was set last. decBox and the OK and Cancel buttons take weight 0 and fill NONE from the
    // preceding assignments.
    gbc.weightx = 0.0;
    gbc.weighty = 0.0;
    gbc.fill = GridBagConstraints.NONE;
    gbc.gridx = 0;
    gbc.gridy = 0;
    inp1.add(iflabel, gbc);
    gbc.weightx = 1.0;
    gbc.weighty = 1.0;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.gridx = 1;
    gbc.gridy = 0;
    inp1.add(inField, gbc);
    gbc.weightx = 0.0;
    gbc.weighty = 0.0;
    gbc.fill = GridBagConstraints.NONE;
    gbc.gridx = 2;
    gbc.gridy = 0;
    inp1.add(inBrowse, gbc);
    gbc.weightx = 0.0;
    gbc.weighty = 0.0;
    gbc.fill = GridBagConstraints.NONE;
    gbc.gridx = 0;
    gbc.gridy = 1;
    inp1.add(oflabel, gbc);
    gbc.weightx = 1.0;
    gbc.weighty = 1.0;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.gridx = 1;
    gbc.gridy = 1;
    inp1.add(outField, gbc);
    gbc.weightx = 0.0;
    gbc.weighty = 0.0;
    gbc.fill = GridBagConstraints.NONE;
    gbc.gridx = 2;
    gbc.gridy = 1;
    inp1.add(ofBrowse, gbc);
    gbc.gridx = 1;
    gbc.gridy = 2;
    inp1.add(decBox, gbc);

    gbc.gridx = 0;
    gbc.gridy = 0;
    inp2.add(okButton, gbc);
    gbc.gridx = 1;
    gbc.gridy = 0;
    inp2.add(cancelButton, gbc);

    /* Place everything in the parent frame */
    cp.setLayout(new GridBagLayout());

    // Only the two panels get gridwidth 3. Both stretch horizontally, with the file panel above
    // the button panel.
    gbc.gridwidth = 3;
    gbc.weightx = 1.0;
    gbc.weighty = 1.0;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.gridx = 0;
    gbc.gridy = 0;
    cp.add(inp1, gbc);
    gbc.gridy = 1;
    cp.add(inp2, gbc);

    pack();
  }

  public void actionPerformed(
    ActionEvent e) {
    /* if this is one of the buttons get our filenames */
    Object what = e.getSource();

    if (what.equals(inBrowse)) {
      JFileChooser chc = new JFileChooser();
      ZeffFileFilter zf = new ZeffFileFilter();
      zf.addExtension("csv");
      zf.setDescription("Zeff Time Data Files");
      chc.setFileFilter(zf);
      chc.setFileHidingEnabled(true);
      if (chc.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
        // Joins the chooser's current directory, the separator and the selected name into a full
        // path. Directory /data with file times_052004.csv gives /data/times_052004.csv where the
        // separator is a slash.
        in_file = new StringBuffer()
          .append(chc.getCurrentDirectory())
          .append(slash)
          .append(chc.getSelectedFile().getName())
          .toString();
        inField.setText(in_file);
        // Proposes an output name by swapping a trailing .csv for .xls; without that ending the
        // output name equals the input.
        out_file = in_file.replaceFirst("\\.csv$", ".xls");
        outField.setText(out_file);
      }
    } else if (what.equals(ofBrowse)) {
      JFileChooser chc = new JFileChooser();
      ZeffFileFilter zf = new ZeffFileFilter();
      zf.addExtension("xls");
      zf.setDescription("Microsoft(R) Excel(C) Files");
      chc.setFileFilter(zf);
      chc.setFileHidingEnabled(true);
      if (chc.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
        out_file = new StringBuffer()
          .append(chc.getCurrentDirectory())
          .append(slash)
          .append(chc.getSelectedFile().getName())
          .toString();
        outField.setText(out_file);
      }
    } else if (what.equals(okButton)) {
      done = true;
      set_vars();
      setVisible(false);
      dispose();
    } else if (what.equals(cancelButton)) {
      done = false;
      // Cancel still copies the fields and parses the date, so the getters return current values
      // either way, and only get_done tells the two apart.
      set_vars();
      setVisible(false);
      dispose();
    }
  }

  private void set_vars() {
    in_file = inField.getText();
    out_file = outField.getText();
    decimal = decBox.isSelected();
    // Month and year come from the input path as it stands in the text field, so a hand-edited
    // path is parsed too.
    parse_mmyyyy(in_file);
  }

  /* Take month and year from an MMYYYY part of the file name, else use today's */
  private void parse_mmyyyy(String f) {
    try {
      // RE.match searches anywhere in the whole path, directory names included, and takes the
      // first two digits that are followed by four more. times_052004.csv gives month 05 and year
      // 2004, but a run like 20040512 gives month 20 and year 0405, since no range is checked.
      RE re = new RE("(\\d{2})(\\d{4})");
      if (re.match(f)) {
        month = re.getParen(1);
        year = re.getParen(2);
      } else {
        use_current();
      }
    } catch (RESyntaxException e) {
      // A pattern syntax error falls back to today's month and year, the same as a failed match.
      use_current();
    }
  }

  private void use_current() {
    Date d = new Date();
    // Two-digit month and four-digit year of the current date in the default time zone, the same
    // shape as the parsed values.
    SimpleDateFormat m = new SimpleDateFormat("MM");
    SimpleDateFormat y = new SimpleDateFormat("yyyy");
    month = m.format(d);
    year = y.format(d);
  }

  public String get_file() {
    return in_file;
  }

  public String get_outfile() {
    return out_file;
  }

  /**
   * True when the decimal hours box was ticked at the time OK or Cancel was pressed.
   */
  public boolean get_type() {
    return decimal;
  }

  public boolean get_done() {
    return done;
  }

  public String get_month() {
    return month;
  }

  public String get_year() {
    return year;
  }
}
