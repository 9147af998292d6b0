/*
 * Numbers the features from 0 to 24 and pairs each number with an encoded string at the same index
 * of featuresList, so a feature constant can be used directly as an index into that array. The
 * interface holds only constants, so implementing classes can refer to the names unqualified.
 */
package candle.kjr.util;

public interface Feature {

/**
 * The values are consecutive and start at 0 so they stay valid array indexes; the largest,
 * AFF_FEAT_AUTONOMOUS_AGENT at 24, is the last index of featuresList.
 */
public static final int AFF_FEAT_REFLEX                       =  0;
public static final int AFF_FEAT_IRA_NODE                     =  1;
public static final int AFF_FEAT_OPERATIONS_LOG               =  2;
public static final int AFF_FEAT_CMS_PCY                      =  3;
public static final int AFF_FEAT_ATTR_SYNC                    =  4;
public static final int AFF_FEAT_AGENT_SYSCMD                 =  5;
public static final int AFF_FEAT_HISTORY                      =  6;
public static final int AFF_FEAT_MSL_EXPANSION                =  7;
public static final int AFF_FEAT_MISSING_TASK                 =  8;
public static final int AFF_FEAT_Z2                           =  9;
public static final int AFF_FEAT_TICKET_AUTHORITY             = 10;
public static final int AFF_FEAT_AGENT_TAKEACT                = 11;
public static final int AFF_FEAT_PCY_MICROSCOPE               = 12;
public static final int AFF_FEAT_FTO                          = 13;
public static final int AFF_FEAT_FIRSTLAST                    = 14;
public static final int AFF_FEAT_IRA_SELFDEF                  = 15;
public static final int AFF_FEAT_UNIVERSAL_MSGLOG             = 16;
public static final int AFF_FEAT_NODELIST                     = 17;
public static final int AFF_FEAT_INTERNATIONALIZATION         = 18;
public static final int AFF_FEAT_DM_PARITY                    = 19;
public static final int AFF_FEAT_AGENT_MGMT                   = 20;
public static final int AFF_FEAT_NODELIST_CUSTOM              = 21;
public static final int AFF_FEAT_CONNGWY                      = 22;
public static final int AFF_FEAT_PARMA_NODELIST               = 23;
public static final int AFF_FEAT_AUTONOMOUS_AGENT             = 24;

/**
 * Entry n belongs to the feature whose constant is n, as the trailing index comments show, so
 * inserting or reordering strings would shift every later feature. Adding a feature needs both a
 * new constant and a string appended at the matching index.
 */
public static final String featuresList[] = 
{
	"0000000000000000000000000000000000000000001", //   0
    "0000000000000000000000000000000000000000002", //   1
    "0000000000000000000000000000000000000000004", //   2
    "0000000000000000000000000000000000000000010", //   3
    "0000000000000000000000000000000000000000020", //   4
    "0000000000000000000000000000000000000000040", //   5
    "0000000000000000000000000000000000000000080", //   6
    "00000000000000000000000000000000000000000G0", //   7
    "00000000000000000000000000000000000000000W0", //   8
    "0000000000000000000000000000000000000000100", //   9
    "0000000000000000000000000000000000000000200", //  10
    "0000000000000000000000000000000000000000400", //  11
    "0000000000000000000000000000000000000000800", //  12
    "0000000000000000000000000000000000000000G00", //  13
    "0000000000000000000000000000000000000000W00", //  14
    "0000000000000000000000000000000000000001000", //  15
    "0000000000000000000000000000000000000002000", //  16
    "0000000000000000000000000000000000000004000", //  17
    "0000000000000000000000000000000000000008000", //  18
    "000000000000000000000000000000000000000G000", //  19
    "000000000000000000000000000000000000000W000", //  20
    "0000000000000000000000000000000000000010000", //  21
    "0000000000000000000000000000000000000020000", //  22
    "0000000000000000000000000000000000000040000", //  23
    "0000000000000000000000000000000000000080000" //  24
};
}
