package spnego;

import ub.e_2;

public final class SpnegoConstants {

    /**
     * SPNEGO mechanism identifier in dotted form, created once and shared.
     */
    public static final e_2 spnegoOid = new e_2("1.3.6.1.5.5.2");

}
