/*
 * Starts two NSD discoveries on one resolver, and the resolver hands found services back through a
 * ScannerListener bound to this scanner. The main-looper handler and the callback are kept here
 * for the results that follow.
 */
package lan;

import android.os.Handler;
import android.os.Looper;

import app.nsd.NsdServiceResolver;

/**
 * Finds SMB and FTP servers on the LAN over NSD. Each resolved server is posted on the main thread
 * to the scan screen's discovery callback (SwitchRunnable kind 14).
 */
public final class LanScanner {
    /**
     * Runnables posted through this handler run on the main thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /** The scan screen's discovery callback that receives each resolved service. */
    public final Object callback;
    public final NsdServiceResolver resolver;

    /** Hands resolved services from the resolver to this scanner. */
    public final class ScannerListener implements NsdServiceResolver.Listener {
        public final LanScanner this$0 = LanScanner.this;
    }

    public LanScanner(Object callback) {
        this.callback = callback;
        this.resolver = new NsdServiceResolver(new ScannerListener());
    }

    /**
     * SMB is asked for first, then FTP, on the same resolver; each service type is searched for
     * independently.
     */
    public void start() {
        resolver.startDiscovery("_smb._tcp");
        resolver.startDiscovery("_ftp._tcp");
    }
}
