package app.telemetry;

class EventSchemeFactory 
{
}
