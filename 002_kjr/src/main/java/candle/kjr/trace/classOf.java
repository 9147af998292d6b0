/*
 * Defines a fixed set of named trace categories, each wrapping one bit-flag value, with int
 * constants mirroring the instances so either form can be used in switches or masks. The private
 * constructor means only the static instances exist, and toString maps a value back to its name.
 */
package candle.kjr.trace;

import candle.kjr.JR_Globals;

public final class classOf {
    public static final String IBMCopyright = JR_Globals.IBMCopyright;

  /**
   * EveryTrace covers the eight lowest flags 0x1 through 0x80; All (0xFFF) also covers Any at
   * 0x100 but not ResponseTime at 0x1000.
   */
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
     // Only exact single values are named; a combined mask such as Error | Flow, which is 6, falls
     // to the default and prints "Undefined: 6".
     switch(__value) {
        case _EveryTrace: Name = Name + "EveryTrace"; break;
        case _Error: Name = Name + "Error"; break;
        case _Flow: Name = Name + "Flow"; break;
        case _Time: Name = Name + "Time"; break;
        case _State: Name = Name + "State"; break;
        case _Input: Name = Name + "Input"; break;
        case _Output: Name = Name + "Output"; break;
        case _Metrics: Name = Name + "Metrics"; break;
        case _Detail: Name = Name + "Detail"; break;
        case _Any: Name = Name + "Any"; break;
        case _None: Name = Name + "None"; break;
        case _All: Name = Name + "All"; break;
        case _ResponseTime: Name = Name + "ResponseTime"; break;
        default: Name = "Undefined: " + __value;
     }
     return Name;
  }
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
