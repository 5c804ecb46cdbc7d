package com.elnerix.newprojectwizard.stationery.data.utils;

import java.io.IOException;
import java.io.InputStream;

public class WindowsRegistryReader {

    /**
     * The key is appended to the command line unquoted, so a key containing spaces splits into
     * several arguments.
     */
    private static final String REG_QUERY_COMMAND = "reg query ";
    private static final String REG_QUERY_PARAMETER = " /s";
    private static final String REG_QUERY_VALUE_PARAMETER = " /v ";

    /**
     * Copies a process stream into a string on its own thread, so the output is taken while the
     * process runs. Each byte becomes one char, with no charset decoding.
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
            try {
                // Read errors end the loop quietly. The result then holds whatever arrived before
                // the error.
                while ((c = inputStream.read()) != -1) {
                    this.builder.append((char) c);
                }
            } catch (IOException e) {
            }
        }

        public String getResult() {
            return builder.toString();
        }
    }

    @SuppressWarnings("nls")
    public String getSubkeysOfKey(String key) {
        try {
            Process process = Runtime.getRuntime().exec(REG_QUERY_COMMAND + key + REG_QUERY_PARAMETER);
            // The reader starts before waitFor so stdout is drained while the command runs. A full
            // pipe would otherwise stall the child and waitFor would never return.
            StreamReader reader = new StreamReader(process.getInputStream());
            reader.start();
            process.waitFor();
            // join makes sure every byte is appended before the result is read.
            reader.join();
            return reader.getResult();
        } catch (IOException e) {
            return "";
        } catch (InterruptedException e) {
            return "";
        }
    }

    @SuppressWarnings("nls")
    public String getValue(String key, String valueName) {
        try {
            Process process = Runtime.getRuntime().exec(REG_QUERY_COMMAND + key + REG_QUERY_VALUE_PARAMETER + valueName);
            StreamReader reader = new StreamReader(process.getInputStream());
            reader.start();
            process.waitFor();
            reader.join();
            return reader.getResult();
        } catch (IOException e) {
            return "";
        } catch (InterruptedException e) {
            return "";
        }

    }
}
