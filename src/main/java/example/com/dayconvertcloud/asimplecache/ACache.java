/*
 * Stores each Serializable value in its own file under cache/ACache, with the key as the file
 * name. put replaces any earlier value for the key, and getAsObject deserializes it again. Both
 * methods print and swallow errors, so a failure shows up only as a missing value on the next
 * read.
 */
package example.com.dayconvertcloud.asimplecache;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 简单的文件缓存: 每个key一个文件, 内容为序列化的对象, 放在应用的缓存目录下.
 */
public class ACache {

    private final File cacheDir;

    private ACache(File cacheDir) {
        this.cacheDir = cacheDir;
    }

    /**
     * Creates a new instance on every call, but every instance points at the same folder, so they
     * see each other's entries; mkdirs does nothing if the folder is already there.
     */
    public static ACache get(Context ctx) {
        File dir = new File(ctx.getCacheDir(), "ACache");
        dir.mkdirs();
        return new ACache(dir);
    }

    /**
     * The key becomes the file name as it is, so it must be a legal file name; failures are
     * printed and not thrown.
     */
    public void put(String key, Serializable value) {
        try {
            ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(cacheDir, key)));
            try {
                out.writeObject(value);
            } finally {
                // Closing in finally releases the file even when writeObject throws.
                out.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** @return the stored object, or null when the key was never saved or cannot be read */
    public Object getAsObject(String key) {
        File file = new File(cacheDir, key);
        if (!file.exists()) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
            try {
                // The caller has to cast the result to the type that was stored.
                return in.readObject();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
