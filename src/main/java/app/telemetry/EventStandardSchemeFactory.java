/*
 * Supplies a new EventStandardScheme on every getScheme call, so this factory never hands out a
 * shared scheme instance.
 */
package app.telemetry;

import org.apache.thrift.scheme.IScheme;
import org.apache.thrift.scheme.SchemeFactory;

class EventStandardSchemeFactory implements SchemeFactory {
    EventStandardSchemeFactory() {
    }

    public EventStandardScheme newScheme() {
        return new EventStandardScheme();
    }

    @Override
    public IScheme getScheme() {
        return this.newScheme();
    }
}
