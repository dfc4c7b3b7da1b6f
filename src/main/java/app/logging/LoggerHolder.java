/*
 * Holds one SLF4J logger named after LoggerHolder, fetched once for each instance.
 */
package app.logging;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class LoggerHolder {
    public final Logger logger = LoggerFactory.getLogger(LoggerHolder.class);
}
