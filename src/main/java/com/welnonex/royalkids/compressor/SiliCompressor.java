/*
 * Turns one image file into a smaller, upright JPEG copy in a chosen folder. compress first reads
 * only the image size and picks a power-of-two sample size to keep the decode small. It then
 * scales to the 1280 px cap and applies the rotation in one matrix pass, flattens any alpha onto
 * white, and encodes under a file name that does not clash with existing ones. Every failure ends
 * in null, and a partly written file is deleted.
 */
package com.welnonex.royalkids.compressor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;

import androidx.exifinterface.media.ExifInterface;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Shrinks photos for upload: the image is decoded at most about 1280 px on its long side, turned
 * upright from its EXIF orientation and written as a JPEG of quality 80.
 */
public class SiliCompressor {

    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 80;

    private SiliCompressor() {
    }

    /**
     * The context is not used; each call returns a new instance with no state.
     */
    public static SiliCompressor with(Context context) {
        return new SiliCompressor();
    }

    /**
     * Writes a compressed copy of {@code imagePath} into {@code destinationDir} (created if
     * missing) and returns the copy's path, or null if the image cannot be read or written.
     */
    public String compress(String imagePath, File destinationDir) {
        File out = null;
        Bitmap bitmap = null;
        try {
            if (imagePath == null || !new File(imagePath).isFile()) {
                return null;
            }
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            // Only outWidth and outHeight are filled in and no pixels are allocated, so even a
            // huge image is cheap to measure. A file BitmapFactory cannot read leaves them at -1,
            // which the check below turns into null.
            bounds.inJustDecodeBounds = true;
            decode(imagePath, bounds);
            if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
                return null;
            }
            int longSide = Math.max(bounds.outWidth, bounds.outHeight);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            // Doubles the sample size while the halved side would still reach MAX_SIDE, so the
            // decode stays at or above 1280 px. For a 5000 px side, 5000/2 = 2500 gives a sample
            // size of 2, then 5000/4 = 1250 stops the loop, leaving a 2500 px decode.
            while (longSide / (options.inSampleSize * 2) >= MAX_SIDE) {
                options.inSampleSize *= 2;
            }
            bitmap = decode(imagePath, options);
            if (bitmap == null) {
                return null;
            }
            // Gives the final step down to 1280 on the long side: 2500 px gives 0.512, while an
            // image already at or under 1280 stays at 1 and is never enlarged.
            float scale = Math.min(1f, (float) MAX_SIDE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);
            // The EXIF rotation goes into the same matrix after the scale, so one createBitmap
            // does both; a file without readable EXIF counts as 0 degrees.
            int degrees = rotationOf(imagePath);
            if (degrees != 0) {
                matrix.postRotate(degrees);
            }
            // With nothing to scale or turn, the decoded bitmap is used as it is.
            if (scale < 1f || degrees != 0) {
                Bitmap transformed = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                // createBitmap can hand back its input unchanged, and recycling that would free
                // the bitmap about to be encoded.
                if (transformed != bitmap) {
                    bitmap.recycle();
                    bitmap = transformed;
                }
            }
            if (bitmap.hasAlpha()) {
                // JPEG has no alpha: put transparent parts on white rather than black.
                Bitmap opaque = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(opaque);
                canvas.drawColor(Color.WHITE);
                canvas.drawBitmap(bitmap, 0, 0, null);
                bitmap.recycle();
                bitmap = opaque;
            }

            if (!destinationDir.isDirectory() && !destinationDir.mkdirs()) {
                return null;
            }
            // Named after the source file with .jpg, so photo.png becomes photo.jpg, or
            // photo_1.jpg if that already exists.
            out = uniqueFile(destinationDir, new File(imagePath).getName());
            try (OutputStream stream = new FileOutputStream(out)) {
                if (!bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, stream)) {
                    throw new IOException("JPEG encoding failed");
                }
            }
            return out.getAbsolutePath();
        } catch (Throwable t) {
            if (out != null) {
                //noinspection ResultOfMethodCallIgnored
                out.delete();
            }
            return null;
        } finally {
            // Runs after the return value is fixed, so the last bitmap is freed whether the JPEG
            // was written or not.
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
    }

    private static Bitmap decode(String imagePath, BitmapFactory.Options options) throws IOException {
        try (InputStream in = new BufferedInputStream(new FileInputStream(imagePath))) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }

    private static int rotationOf(String imagePath) {
        try {
            return new ExifInterface(imagePath).getRotationDegrees();
        } catch (IOException e) {
            return 0;
        }
    }

    /** The source's base name with ".jpg", numbered if a file of that name is already there. */
    private static File uniqueFile(File dir, String sourceName) {
        int dot = sourceName.lastIndexOf('.');
        // dot > 0 keeps a name with only a leading dot, such as .hidden, whole instead of leaving
        // an empty base.
        String base = dot > 0 ? sourceName.substring(0, dot) : sourceName;
        if (base.isEmpty()) {
            base = "IMG";
        }
        File file = new File(dir, base + ".jpg");
        // Counts up from 1 until a name is free: with photo.jpg and photo_1.jpg present, the
        // result is photo_2.jpg.
        for (int i = 1; file.exists(); i++) {
            file = new File(dir, base + "_" + i + ".jpg");
        }
        return file;
    }
}
