package k3;

/**
 * Stand-in for Play Billing's BillingResult (obfuscated k3.f): a response code and a debug message.
 * Part of the local Play Billing stand-in; there is no Play Store on this machine.
 */
public class f {
    public int a;
    public String b = "";
}
