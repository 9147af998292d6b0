package candle.fw.resources;

/**
 * Marks the framework classes whose texts come from the framework's bundles. Its implementors
 * use no constant of it, so it declares none.
 */
public interface KfwIds {
}
