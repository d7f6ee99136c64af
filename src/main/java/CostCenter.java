/**
 * Holds one cost center as three strings filled by position through add: index 0 is Cost, 1 is
 * Short, 2 is Description, and any other index throws.
 */
public class CostCenter {
  public String Cost;
  public String Short;
  public String Description;

  public CostCenter() {
    Description = "";
    Cost = "";
    Short = "";
  }

  public void add(
    int field,
    String value) {
    if (field == 0) {
      Cost = value;
    } else if (field == 1) {
      Short = value;
    } else if (field == 2) {
      Description = value;
    } else {
      throw new ArrayIndexOutOfBoundsException(
        "CostCenter entry contains too many fields!");
    }
  }
}
