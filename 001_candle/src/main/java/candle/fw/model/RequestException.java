package candle.fw.model;

import candle.fw.FW_Globals;

/**
 * A request the server refused or could not carry out. Besides its message it may carry
 * properties, such as "-1072": the situations whose cross references the request would break.
 */
public class RequestException extends OperationException {
    public static final String IBMCopyright = FW_Globals.IBMCopyright;

    private PropertySet properties;

    public RequestException(String message) {
        super(message);
    }

    public RequestException(String message, PropertySet properties) {
        super(message);
        this.properties = properties;
    }

    /** The properties sent with the refusal, or null. */
    public PBased getProperties() {return properties;}

    public Object getProperty(String id) {
        return properties == null ? null : properties.getProperty(id);
    }
}
