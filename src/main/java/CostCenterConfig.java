/*
 * Loads cost centers from a colon-separated text file into a hashtable keyed by each entry's Short
 * field, then adds fixed pause and stop entries. Read fills the table and reports any failure as a
 * returned message instead of throwing. get hands out that same table, so it holds data only after
 * Read has run.
 */
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class CostCenterConfig {
  /**
   * Keyed by Short, so a later line with the same Short replaces the earlier entry. A second Read
   * adds to what is already here.
   */
  Hashtable CostHash = new Hashtable();
  String cfgfile = new String();

  CostCenterConfig() {
  }

  CostCenterConfig(String filename) {
    cfgfile = filename;
  }

  public String Read() {
    File cfg = new File(cfgfile);
    if (cfg.canRead()) {
      try (BufferedReader in = new BufferedReader(new FileReader(cfg))) {
        String filein;
        while ((filein = in.readLine()) != null) {
          Vector fields = new Vector();
          // StringTokenizer merges adjacent colons, so empty fields vanish. For
          // "4711:dev:Development" this yields Cost 4711, Short dev and Description Development.
          StringTokenizer Fields = new StringTokenizer(filein, ":");
          while (Fields.hasMoreTokens()) {
            fields.addElement(Fields.nextToken());
          }
          Enumeration f = fields.elements();

          CostCenter c = new CostCenter();
          int nflds = 3;
          for (int i = 0; i < nflds; i++) {
            // Only the first three tokens are used. A line with fewer, a blank line included,
            // makes nextElement throw; the exception is caught below, so Read stops, keeps the
            // earlier lines and skips pause and stop.
            String value = (String) f.nextElement();
            c.add(i, value);
          }
          CostHash.put(c.Short, c);
        }

        /* Add pause and stop entries to hash */
        CostCenter c = new CostCenter();
        c.Short = "pause";
        c.Cost = "0";
        c.Description = "pause machen!";
        CostHash.put(c.Short, c);

        c = new CostCenter();
        c.Short = "stop";
        c.Cost = "0";
        c.Description = "Feierabend!";
        CostHash.put(c.Short, c);

      } catch (FileNotFoundException e) {
        return e.getMessage();
      } catch (IOException ex) {
        return ex.getMessage();
      } catch (Exception ex) {
        return ex.getMessage();
      }
      return "";
    }

    /* The config file could not be read */
    return new StringBuffer()
      .append("Could not open cost center config file '")
      .append(cfg.getAbsolutePath())
      .append("': no such file or directory!")
      .toString();

  }

  public Hashtable get() {
    return CostHash;
  }

}
