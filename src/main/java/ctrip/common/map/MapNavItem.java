/*
 * One map-chooser entry: type is the key MapNavigationUtil matches (baidu, autonavi, google) and
 * label is the menu text.
 */
package ctrip.common.map;

public class MapNavItem {
  private String type;

  private String label;

  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }

  public String getLabel() {
    return label;
  }

  public void setLabel(String label) {
    this.label = label;
  }
}
