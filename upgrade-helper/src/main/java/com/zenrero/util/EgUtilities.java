package com.zenrero.util;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

/** Runs commands for the agent. */
public class EgUtilities {

    public static EgUtilities createInstance() {
        return new EgUtilities();
    }

    /**
     * Runs the command line and waits for it. Element 0 of the result holds its
     * output lines, element 1 its error lines (a command that can't be started
     * gives the reason as its error line).
     */
    public ArrayList getExecOutputLines(String commandLine) {
        ArrayList<String> output = new ArrayList<String>();
        final ArrayList<String> errors = new ArrayList<String>();
        try {
            final Process process = Runtime.getRuntime().exec(commandLine);
            // Standard error is drained on its own thread while standard output is read here, so
            // neither pipe can fill and stall the command. join comes before waitFor so both lists
            // are complete. The exit code is never checked; callers treat a non-empty element 1 as
            // failure.
            Thread errorReader = new Thread() {
                public void run() {
                    readLines(process.getErrorStream(), errors);
                }
            };
            errorReader.start();
            readLines(process.getInputStream(), output);
            errorReader.join();
            process.waitFor();
        } catch (Exception e) {
            errors.add(e.toString());
        }
        ArrayList<ArrayList<String>> result = new ArrayList<ArrayList<String>>();
        result.add(output);
        result.add(errors);
        return result;
    }

    private static void readLines(InputStream in, ArrayList<String> lines) {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in))) {
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                lines.add(line);
            }
        } catch (Exception e) {
            // the stream closes when the process ends
        }
    }
}
