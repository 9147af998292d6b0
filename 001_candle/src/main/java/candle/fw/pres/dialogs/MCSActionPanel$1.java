/*
 * An empty package-private class with no fields or methods.
 */
package candle.fw.pres.dialogs;

class MCSActionPanel$1 {
}
