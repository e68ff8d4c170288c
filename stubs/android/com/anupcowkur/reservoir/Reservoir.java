// Stand-in for the Reservoir library (com.anupcowkur.reservoir): a small disk cache of JSON (Gson) by key,
// one file per key under getCacheDir()/reservoir, oldest files dropped beyond maxSize bytes.
package com.anupcowkur.reservoir;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Comparator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Reservoir {

    private static final Gson gson = new Gson();
    private static final ExecutorService writer = Executors.newSingleThreadExecutor();
    private static File cacheDir;
    private static long maxSize;

    public static synchronized void init(Context context, long maxSize) throws Exception {
        File dir = new File(context.getCacheDir(), "reservoir");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Cannot create " + dir);
        }
        cacheDir = dir;
        Reservoir.maxSize = maxSize;
    }

    public static synchronized boolean contains(String key) throws Exception {
        return fileFor(key).exists();
    }

    public static synchronized <T> T get(String key, Type type) throws Exception {
        File file = fileFor(key);
        if (!file.exists()) {
            throw new IOException("No cached value for " + key);
        }
        try (Reader in = new InputStreamReader(new FileInputStream(file), "UTF-8")) {
            return gson.fromJson(in, type);
        }
    }

    /** Serialises now (the caller may change the object afterwards), writes in the background. */
    public static void putAsync(final String key, Object object, final ReservoirPutCallback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        final String json;
        try {
            fileFor(key);
            // The library's putAsync runs gson.toJson inside its background task; this stub runs
            // it on the caller's thread before queuing the write.
            json = gson.toJson(object);
        } catch (final Exception e) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    callback.onFailure(e);
                }
            });
            return;
        }
        writer.execute(new Runnable() {
            @Override
            public void run() {
                Exception error = null;
                try {
                    write(key, json);
                } catch (Exception e) {
                    error = e;
                }
                final Exception result = error;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result == null) {
                            callback.onSuccess();
                        } else {
                            callback.onFailure(result);
                        }
                    }
                });
            }
        });
    }

    private static synchronized void write(String key, String json) throws IOException {
        File file = fileFor(key);
        File tmp = new File(cacheDir, file.getName() + ".tmp");
        try (Writer out = new OutputStreamWriter(new FileOutputStream(tmp), "UTF-8")) {
            out.write(json);
        }
        if (!tmp.renameTo(file)) {
            tmp.delete();
            throw new IOException("Cannot write " + file);
        }
        trim(file);
    }

    private static void trim(File keep) {
        File[] files = cacheDir.listFiles();
        long total = 0;
        for (File f : files) {
            total += f.length();
        }
        // Files are ordered by last write time, so a get does not protect a key from being
        // dropped. The library's DiskLruCache evicts the least recently used entry instead.
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        for (File f : files) {
            if (total <= maxSize) {
                break;
            }
            if (!f.equals(keep)) {
                total -= f.length();
                f.delete();
            }
        }
    }

    private static synchronized File fileFor(String key) throws IOException {
        if (cacheDir == null) {
            throw new IllegalStateException("Reservoir.init has not been called");
        }
        return new File(cacheDir, URLEncoder.encode(key, "UTF-8"));
    }
}
