package candle.fw.model;

import candle.fw.FW_Globals;

/**
 * The attribute a formula uses to embed another situation: its id and name are the situation's
 * name, its group is "*SIT".
 */
public class SituationAttribute extends Attribute {
    public static final String IBMCopyright = FW_Globals.IBMCopyright;

    public SituationAttribute(String situationName) {
        putProperty("-1020", situationName);
        putProperty("-1022", situationName);
        putProperty("-16009", situationName);
        putProperty("-16000", "*SIT");
    }

    /** The name predicates use for it: SIT_ATTRIBUTE_PREFIX and the situation's name. */
    public String fullyQualifiedName() {
        return SIT_ATTRIBUTE_PREFIX + getProperty("-1020");
    }
}
