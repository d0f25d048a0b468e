package app.util;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;

import app.update.download.FileMover;
import app.update.download.MoveCallback;

public class FileUtils {

    /** Outcome of move(); called on the mover's thread. */
    public interface MoveListener {
        void onError(String info);

        void onSuccess();
    }

    private MoveListener moveListener;

    public static FileUtils getInstance(Context context) {
        return new FileUtils();
    }

    public void setMoveListener(MoveListener listener) {
        this.moveListener = listener;
    }

    /**
     * Copies a file or a folder (with its content) to dst on a background thread (FileMover); the
     * listener set before this call hears the outcome.
     */
    public void move(String src, String dst) {
        new FileMover(new File(src), new File(dst), new MoveCallback() {
            @Override
            public void onMoved(File des) {
                if (moveListener != null) moveListener.onSuccess();
            }

            @Override
            public void onError(Exception e) {
                if (moveListener != null) moveListener.onError(e.getMessage());
            }
        }).start();
    }

    public static float bytesToMb(long bytes) {
        return bytes / 1024f / 1024f;
    }

    /** Deletes a file, or a folder with everything in it when recursive; a missing path is no error. */
    public static void deleteFile(File file, boolean recursive) {
        if (file == null || !file.exists()) return;
        File[] children = recursive ? file.listFiles() : null;
        if (children != null) {
            for (File child : children) deleteFile(child, true);
        }
        if (!file.delete()) Logger.logError("删除失败:" + file);
    }

    public static void delete(File file, boolean recursive) {
        deleteFile(file, recursive);
    }

    public static void deleteFile(File file) {
        deleteFile(file, false);
    }

    /** Number of regular files under dir, at any depth. */
    public static int countFiles(File dir) {
        File[] children = dir.listFiles();
        if (children == null) return dir.isFile() ? 1 : 0;
        int count = 0;
        for (File child : children) count += countFiles(child);
        return count;
    }

    /** Replaces the file's content with the text (UTF-8); a failure is logged. */
    public static void writeString(String content, File file) {
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file, false), "UTF-8")) {
            writer.write(content);
        } catch (IOException e) {
            Logger.logException("写文件失败:" + file, e);
        }
    }

    /** The file's JSON object; an empty one when the file is missing or not JSON. */
    public static JSONObject readJson(File file) {
        if (file.exists()) {
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"))) {
                return new JSONObject(readFully(reader));
            } catch (IOException | JSONException e) {
                Logger.logException("读取json失败:" + file, e);
            }
        }
        return new JSONObject();
    }

    /** All remaining text of the reader, lines joined with '\n'. */
    public static String readFully(BufferedReader reader) throws IOException {
        StringBuilder sb = new StringBuilder();
        String line;
        while ((line = reader.readLine()) != null) {
            if (sb.length() > 0) sb.append('\n');
            sb.append(line);
        }
        return sb.toString();
    }
}
