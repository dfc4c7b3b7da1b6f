/*
 * Each new instance starts from these values; its fields can then be changed one by one.
 */
package defaults;

/**
 * Default data-connection settings of the device's FTP server: 300 s idle time, active mode
 * allowed, passive ports picked freely ("0").
 */
public final class SettingsDefaults {
    public int idleTime = 300;
    public boolean activeMode = true;
    public String passivePorts = "0";
}
