/*
 * Directories always pass this Swing file-chooser filter. Other files pass only if the text after
 * their last dot, lowercased, is one of the extensions added, which are lowercased too.
 */
import java.io.File;
import java.util.Vector;

import javax.swing.filechooser.FileFilter;

/**
 * Lets the file chooser show directories and the files whose extension was added.
 */
class ZeffFileFilter extends FileFilter {
  Vector extensions = new Vector();
  String description = "";

  public void addExtension(
    String ext) {
    extensions.addElement(ext.toLowerCase());
  }

  public void setDescription(
    String desc) {
    description = desc;
  }

  public boolean accept(
    File f) {
    if (f.isDirectory()) {
      return true;
    }
    String name = f.getName();
    int dot = name.lastIndexOf('.');
    // A name whose only dot is its first character, such as ".csv", fails, and so does a name with
    // no dot.
    return dot > 0 && extensions.contains(name.substring(dot + 1).toLowerCase());
  }

  public String getDescription() {
    return description;
  }
}
