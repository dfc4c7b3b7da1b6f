package spnego;

import tb.c_2;

public final class SpnegoTokenHandler extends gd.b_2 {
    @Override
    public final void b(c_2 response) throws SpnegoException {
        // tokens carrying this hint are skipped
        if (response.c().toString().contains("not_defined_in_RFC4178@please_ignore")) {
            return;
        }

        // Tags 1, 3 and 4 are accepted without action; any unlisted tag aborts with
        // SpnegoException.
        switch (response.a.b) {

            case 0:
                e(response.c());
                break;

            case 1:
                break;

            case 2:
                d(response.c());
                break;

            case 3:
            case 4:
                break;

            default:
                throw new SpnegoException("Unknown Object Tag " + response.a.b + " encountered.");
        }
    }
}
