/* Stand-in for Firebase Crashlytics internals (no open registry serves Firebase): the members the app calls. */
package crashreports;

import java.io.File;

/** A crash report file with the session it belongs to. */
public final class ReportWithSessionId {
    private final String sessionId;
    private final File reportFile;

    public ReportWithSessionId(String sessionId, File reportFile) {
        this.sessionId = sessionId;
        this.reportFile = reportFile;
    }

    public String getSessionId() {
        return sessionId;
    }

    public File getReportFile() {
        return reportFile;
    }
}
