/*
 * Checks that a domain added with stray spaces and capitals is stored so that a fresh store on the
 * same context matches it and its subdomains, rejects a look-alike and null, and forgets it after
 * a remove given in other case.
 */
package app.dialogs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The browser's per-site cookie list: stored domains cover their subdomains only. */
@RunWith(RobolectricTestRunner.class)
public class CookieDomainStoreTest {
    @Test
    public void storedDomainCoversSubdomainsAndSurvivesReload() {
        new CookieDomainStore(RuntimeEnvironment.getApplication()).add(" Example.com ");
        CookieDomainStore reloaded = new CookieDomainStore(RuntimeEnvironment.getApplication());
        assertTrue(reloaded.matches("https://a.example.com/page"));
        assertTrue(reloaded.matches("example.com"));
        // badexample.com ends with example.com but is not a subdomain of it, so it must not match.
        assertFalse(reloaded.matches("https://badexample.com/"));
        assertFalse(reloaded.matches(null));
        reloaded.remove("Example.com");
        assertFalse(new CookieDomainStore(RuntimeEnvironment.getApplication()).matches("example.com"));
    }
}
