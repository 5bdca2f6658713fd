package com.ixsaren.spartan;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

// Collects what is logged on the server console, such as the flags.
public class LogLines extends Handler {

    public final List<String> lines = new ArrayList<>();

    @Override
    public void publish(LogRecord record) {
        lines.add(record.getMessage());
    }

    @Override
    public void flush() {
    }

    @Override
    public void close() {
    }
}
