/*
 * Installs a log4j filter that denies events matching two entity-loading message patterns. One
 * shared instance is attached to the root logger and to every logger configured at install time.
 */
package dev.ua._klaidi4_.astrion.util;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.config.Configuration;
import org.apache.logging.log4j.core.config.LoggerConfig;
import org.apache.logging.log4j.core.filter.AbstractFilter;

/**
 * Filters spammy entity NBT loading log lines (e.g. spawner entity NBT loading failures)
 * from the root logger and all configured loggers.
 */
public final class SpawnerNbtLogSpamFilter extends AbstractFilter {
    private static boolean installed = false;

    public static void install() {
        if (installed) {
            return;
        }
        // The flag is set before the attempt, so later calls do not retry a failed install.
        installed = true;
        try {
            LoggerContext ctx = (LoggerContext) LogManager.getContext(false);
            Configuration config = ctx.getConfiguration();
            SpawnerNbtLogSpamFilter filter = new SpawnerNbtLogSpamFilter();
            config.getRootLogger().addFilter(filter);
            for (LoggerConfig loggerConfig : config.getLoggers().values()) {
                loggerConfig.addFilter(filter);
            }
            // updateLoggers makes the running loggers pick up the added filters.
            ctx.updateLoggers();
        } catch (Throwable ignored) {
            // Failures to install the filter are ignored.
        }
    }

    @Override
    public Result filter(LogEvent event) {
        String msg = event.getMessage() != null ? event.getMessage().getFormattedMessage() : null;
        return shouldDeny(msg);
    }

    private Result shouldDeny(String msg) {
        if (msg == null) {
            // NEUTRAL leaves the decision to other filters and the logger's level, so only the two
            // patterns below are ever denied.
            return Result.NEUTRAL;
        }
        if (msg.startsWith("Exception loading entity")) {
            return Result.DENY;
        }
        if (msg.contains("Loading entity NBT")) {
            return Result.DENY;
        }
        return Result.NEUTRAL;
    }
}
