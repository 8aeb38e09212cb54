/*
 * Resolves each given path against the external storage root and offers an existence check,
 * directory creation, deletion, and copying an InputStream into a file. The root is read once,
 * when an instance is constructed.
 */
package example.com.dayconvertcloud.utils;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * SD卡文件操作, 路径都相对于外部存储根目录.
 */
public class FileUtils {

    private final String SDPATH = Environment.getExternalStorageDirectory() + "/";

    public boolean isFileExist(String fileName) {
        return new File(SDPATH + fileName).exists();
    }

    public File createSDDir(String dirName) {
        File dir = new File(SDPATH + dirName);
        dir.mkdirs();
        return dir;
    }

    public boolean deleteFile(String fileName) {
        return new File(SDPATH + fileName).delete();
    }

    /**
     * 把输入流写入SD卡上的文件
     *
     * @return 写好的文件, 失败时为null
     */
    public File write2SDFromInput(String path, InputStream input) {
        // The parent directory must already exist, or FileOutputStream throws and null is
        // returned. An existing file is truncated and overwritten.
        File file = new File(SDPATH + path);
        try {
            OutputStream output = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[4 * 1024];
                int len;
                while ((len = input.read(buffer)) != -1) {
                    output.write(buffer, 0, len);
                }
            } finally {
                // Closing here releases the file even when a read or write fails; input is not
                // closed by this method.
                output.close();
            }
            return file;
        } catch (IOException e) {
            Log.e("aaa", "write2SDFromInput: " + e);
            return null;
        }
    }
}
