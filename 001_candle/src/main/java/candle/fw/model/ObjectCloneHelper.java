package candle.fw.model;

import candle.fw.FW_Globals;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Deep copies of model values (property sets, sequences, models), so that an edited copy leaves
 * the original untouched.
 */
public class ObjectCloneHelper {
    public static final String IBMCopyright = FW_Globals.IBMCopyright;

    /** A copy of o and of everything it holds (o and its contents must be Serializable). */
    public static Object cloneDeep(Object o) {
        if (o == null)
            return null;
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(o);
            out.close();
            return new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        } catch (Exception e) {
            throw new IllegalArgumentException("Cannot copy " + o.getClass().getName(), e);
        }
    }
}
