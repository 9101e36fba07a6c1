package app.telemetry;

import org.apache.thrift.scheme.IScheme;
import org.apache.thrift.scheme.SchemeFactory;

class StandardSchemeFactory implements SchemeFactory {
    StandardSchemeFactory() {
    }

    /**
     * Each call returns a new scheme instance; nothing is cached.
     */
    public StandardScheme newScheme() {
        return new StandardScheme();
    }

    @Override
    public IScheme getScheme() {
        return this.newScheme();
    }
}
