package app.telemetry;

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
    public Scheme getScheme() {
        return this.newScheme();
    }
}
