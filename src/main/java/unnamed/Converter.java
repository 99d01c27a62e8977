/*
 * Event-source base for converters that callers can stop and poll for status.
 */
package unnamed;

public abstract class Converter extends ConversionEventSource {

    public abstract void stop();

    public abstract int getStatus();

}
