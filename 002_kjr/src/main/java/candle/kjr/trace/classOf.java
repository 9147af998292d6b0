package candle.kjr.trace;

import candle.kjr.JR_Globals;

/**
 * Typed trace classes. The private constructor means only the constants below exist, so instances
 * can be compared by identity.
 */
public final class classOf {
    public static final String IBMCopyright = JR_Globals.IBMCopyright;

  public static final int _EveryTrace = 0xFF;
  public static final int _Error = 0x2;
  public static final int _Flow = 0x4;
  public static final int _Time = 0x80;
  public static final int _State = 0x40;
  public static final int _Input = 0x8;
  public static final int _Output = 0x20;
  public static final int _Metrics = 0x10;
  public static final int _Detail = 0x1;
  public static final int _Any = 0x100;
  public static final int _None = 0x0;
  public static final int _All = 0xFFF;
  public static final int _ResponseTime = 0x1000;
  
  private int __value;
  private classOf(int value) {__value = value;}
  public int value(){return __value;}
  public String toString() {
     String Name = "classOf.";
     // Labels are the decimal forms of the hex constants, e.g. 0x80 = 128 and 0xFFF = 4095. A
     // changed constant must be changed here too, or it prints as "Undefined".
     switch(__value) {
        case 255: Name = Name + "EveryTrace"; break;
        case 2: Name = Name + "Error"; break;
        case 4: Name = Name + "Flow"; break;
        case 128: Name = Name + "Time"; break;
        case 64: Name = Name + "State"; break;
        case 8: Name = Name + "Input"; break;
        case 32: Name = Name + "Output"; break;
        case 16: Name = Name + "Metrics"; break;
        case 1: Name = Name + "Detail"; break;
        case 256: Name = Name + "Any"; break;
        case 0: Name = Name + "None"; break;
        case 4095: Name = Name + "All"; break;
        case 4096: Name = Name + "ResponseTime"; break;
        default: Name = "Undefined: " + __value;
     }
     return Name;
  }
  /**
   * Each instance carries the same value as the matching int constant above. value() is how
   * callers get back to the int.
   */
  public static final classOf EveryTrace = new classOf( 0xFF );
  public static final classOf Error = new classOf( 0x2 );
  public static final classOf Flow = new classOf( 0x4 );
  public static final classOf Time = new classOf( 0x80 );
  public static final classOf State = new classOf( 0x40 );
  public static final classOf Input = new classOf( 0x8 );
  public static final classOf Output = new classOf( 0x20 );
  public static final classOf Metrics = new classOf( 0x10 );
  public static final classOf Detail = new classOf( 0x1 );
  public static final classOf Any = new classOf( 0x100 );
  public static final classOf None = new classOf( 0x0 );
  public static final classOf All = new classOf( 0xFFF );
  public static final classOf ResponseTime = new classOf( 0x1000 );
}
