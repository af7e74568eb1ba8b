package net.galrevan.playershopgui.log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;

import net.galrevan.playershopgui.config.Settings;

/**
 * One line per record for shops.log: the date in the log.formatDate pattern, then the message.
 */
public class LogFormatter extends Formatter {

    @Override
    public String format(LogRecord record) {
        return "[" + new SimpleDateFormat(Settings.logFormatDate).format(new Date(record.getMillis())) + "] "
                + formatMessage(record) + System.lineSeparator();
    }
}
