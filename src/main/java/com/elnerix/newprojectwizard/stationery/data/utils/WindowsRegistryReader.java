/*
 * Runs the Windows reg query command as a child process and returns its standard output as a
 * single string. Each public method builds the argument list and discards the error stream. It
 * starts a StreamReader thread to drain standard output while the process runs, waits for the
 * process, and joins the reader before taking its buffer. If the process cannot be started, or the
 * calling thread is interrupted, the method returns an empty string.
 */
package com.elnerix.newprojectwizard.stationery.data.utils;

import java.io.IOException;
import java.io.InputStream;

public class WindowsRegistryReader {

    /**
     * The key and the value name are passed as arguments of their own, so spaces in them are kept.
     */
    private static final String REG_COMMAND = "reg";
    private static final String REG_QUERY_COMMAND = "query";
    private static final String REG_QUERY_PARAMETER = "/s";
    private static final String REG_QUERY_VALUE_PARAMETER = "/v";

    /**
     * Drains one input stream into a buffer on its own thread. Each byte becomes one char of the
     * same numeric value, so no charset decoding takes place.
     */
    class StreamReader extends Thread {

        private InputStream inputStream;
        private StringBuilder builder;

        StreamReader(InputStream inputStream) {
            this.inputStream = inputStream;
            this.builder = new StringBuilder();
        }

        @Override
        public void run() {
            int c;
            // try-with-resources closes the stream at end of data or on error. A read error ends
            // the loop silently and keeps whatever was read before it.
            try (InputStream stream = inputStream) {
                while ((c = stream.read()) != -1) {
                    this.builder.append((char) c);
                }
            } catch (IOException e) {
            }
        }

        /**
         * The buffer is complete only after the thread has finished, which is why both callers
         * join before calling this.
         */
        public String getResult() {
            return builder.toString();
        }
    }

    @SuppressWarnings("nls")
    public String getSubkeysOfKey(String key) {
        try {
            // With /s, reg query lists the key and all of its subkeys recursively.
            Process process = new ProcessBuilder(REG_COMMAND, REG_QUERY_COMMAND, key, REG_QUERY_PARAMETER)
                    .redirectError(ProcessBuilder.Redirect.DISCARD).start();
            StreamReader reader = new StreamReader(process.getInputStream());
            reader.start();
            // Output is drained on a separate thread, so the child is not left blocked on a full
            // output pipe while this thread waits for it to exit.
            process.waitFor();
            // Joining ensures the reader has reached end of stream before its buffer is read.
            reader.join();
            return reader.getResult();
        } catch (IOException e) {
            return "";
        } catch (InterruptedException e) {
            // Restores the interrupt flag that InterruptedException cleared, so callers higher up
            // can still see it.
            Thread.currentThread().interrupt();
            return "";
        }
    }

    @SuppressWarnings("nls")
    public String getValue(String key, String valueName) {
        try {
            // With /v, the query is limited to the single named value under the key.
            Process process = new ProcessBuilder(REG_COMMAND, REG_QUERY_COMMAND, key, REG_QUERY_VALUE_PARAMETER, valueName)
                    .redirectError(ProcessBuilder.Redirect.DISCARD).start();
            StreamReader reader = new StreamReader(process.getInputStream());
            reader.start();
            process.waitFor();
            reader.join();
            return reader.getResult();
        } catch (IOException e) {
            return "";
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return "";
        }

    }
}
