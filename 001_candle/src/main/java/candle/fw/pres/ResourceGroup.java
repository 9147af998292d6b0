package candle.fw.pres;

import candle.fw.FW_Globals;
import candle.fw.resources.KfwBundle;
import candle.fw.resources.KfwImageBundle;

import java.awt.Image;

import javax.swing.ImageIcon;

/**
 * The resources of one id: its text (the id's KfwBundle string, or ResString's) and its icon
 * (the KfwImageBundle image of the id, when there is one).
 */
public class ResourceGroup {
    public static final String IBMCopyright = FW_Globals.IBMCopyright;

    private String id;

    public ResourceGroup(String id) {
        this.id = id;
    }

    public String getID() {
        return id;
    }

    public String getText() {
        String text = KfwBundle.getBundle().getString(id);
        return text.equals(id) ? ResString.getString(id) : text;
    }

    public ImageIcon getIcon() {
        Image image = KfwImageBundle.getBundle().getImage(id);
        return image == null ? null : new ImageIcon(image);
    }

    public String toString() {
        return getText();
    }
}
