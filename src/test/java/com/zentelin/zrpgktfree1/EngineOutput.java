package com.zentelin.zrpgktfree1;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;

/** Keeps what the engine stand-in prints (it prints through System.out) while still showing it. */
final class EngineOutput {
    private static final ByteArrayOutputStream lines = new ByteArrayOutputStream();

    static {
        PrintStream console = System.out;
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public synchronized void write(int b) {
                console.write(b);
                lines.write(b);
            }

            @Override
            public synchronized void write(byte[] b, int off, int len) {
                console.write(b, off, len);
                lines.write(b, off, len);
            }
        }, true));
    }

    static void clear() {
        lines.reset();
    }

    static String text() {
        return lines.toString();
    }

    /** Waits up to five seconds for the engine to print the line. */
    static boolean waitFor(String line) throws InterruptedException {
        for (int i = 0; i < 100 && !text().contains(line + "\n"); i++) {
            Thread.sleep(50);
        }
        return text().contains(line + "\n");
    }

    private EngineOutput() {
    }
}
