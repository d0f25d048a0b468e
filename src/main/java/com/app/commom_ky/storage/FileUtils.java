/*
 * Small text helpers over java.io that read a file line by line and write a string to a file. IO
 * errors are swallowed, so callers get partial or empty results instead of exceptions.
 */
package com.app.commom_ky.storage;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class FileUtils {
    public static String readFile(File file) {
        // Appends "\n" after every line, so the result ends with a newline even if the file did
        // not. A missing file gives "", and a read error returns whatever was read before the
        // failure.
        StringBuilder tmp = new StringBuilder("");
        if (file.exists()) {
            try (BufferedReader br = new BufferedReader(new FileReader(file))) {
                String data;
                while ((data = br.readLine()) != null) {
                    tmp.append(data + "\n");
                }
            } catch (IOException e) {
            }
        }
        return tmp.toString();
    }

    public static String readFileByPath(String filePath) {
        File file = new File(filePath);
        // Missing paths and directories give "". trim removes the trailing newline added by
        // readFile, along with any leading or trailing whitespace in the file.
        if (file.exists() && file.isFile()) {
            return readFile(file).trim();
        }
        return "";
    }

    public static void writeFile(String content, File file) {
        // Null or empty content is a no-op, so a file cannot be emptied this way. Otherwise the
        // old file is deleted and rewritten, and write failures are silently dropped.
        if (content != null && !content.isEmpty()) {
            if (file.exists()) {
                file.delete();
            }
            try (FileWriter fw = new FileWriter(file)) {
                fw.write(content);
            } catch (IOException e) {
            }
        }
    }
}
