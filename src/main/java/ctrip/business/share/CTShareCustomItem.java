package ctrip.business.share;

import java.io.Serializable;

/**
 * A business's own entry on the share panel (share type "CustomList"), parsed from the page's
 * share data: its icon, title, type and link.
 */
public class CTShareCustomItem implements Serializable {
    public String customIcon;
    public String customTitle;
    public String customType;
    public String customLink;
}
