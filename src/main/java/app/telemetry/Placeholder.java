/*
 * Declares another empty package-private class without fields or methods.
 */
package app.telemetry;

class Placeholder
{
}
