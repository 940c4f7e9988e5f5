package ir.veldelor.passenger.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves and loads bitmaps as PNG files in the app's private directory
 * getDir(directoryName) / fileName.
 */
public class ImageSaver {

    private Context context;
    private String directoryName = "images";
    private String fileName = "image.png";

    public ImageSaver(Context context) {
        this.context = context;
    }

    public ImageSaver setFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    public ImageSaver setDirectoryName(String directoryName) {
        this.directoryName = directoryName;
        return this;
    }

    /**
     * A write failure is logged and leaves no usable file.
     */
    public void save(Bitmap bitmap) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(createFile());
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            LogUtils.e(ImageSaver.class.getSimpleName(), "save: " + e.getMessage());
        } finally {
            try {
                if (out != null)
                    out.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Null when the file does not exist or is not an image.
     */
    public Bitmap load() {
        File file = createFile();
        return file.isFile() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
    }

    private File createFile() {
        return new File(context.getDir(directoryName, Context.MODE_PRIVATE), fileName);
    }
}
