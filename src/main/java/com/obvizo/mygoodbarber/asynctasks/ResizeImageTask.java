/*
 * Decodes a local image at one of three size limits and hands the bitmap to a
 * SupportWriteActivity. A first decode reads only the dimensions. A second decode subsamples with
 * the factor from MathUtils, and the result is then scaled so its longest side equals the limit
 * exactly. Images that already fit are decoded at full size. Choices 0, 1 and 2 map to 300, 600
 * and 1200; any other index returns null, and the activity is left untouched.
 */
package com.obvizo.mygoodbarber.asynctasks;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.obvizo.mygoodbarber.activities.SupportWriteActivity;
import com.obvizo.mygoodbarber.utils.MathUtils;
import com.obvizo.v2.core.common.utils.GBLog;

public class ResizeImageTask extends AsyncTask<Integer, Void, Bitmap> {

    private String filePath;
    private SupportWriteActivity caller;

    public ResizeImageTask(final SupportWriteActivity context, final String filePath) {
        this.filePath = filePath;
        this.caller = context;
    }

    @Override
    protected Bitmap doInBackground(Integer... params) {
        int picChoice = params[0];
        GBLog.d(this.getClass().getName(), "you chose: " + picChoice);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode allocates no pixels; it just fills outWidth and outHeight.
        options.inJustDecodeBounds = true;
        // Stays -1 for an unknown choice, which makes the method return null below.
        int maxSize = -1;
        switch (picChoice) {
            case 0:
                maxSize = 300;
                break;
            case 1:
                maxSize = 600;
                break;
            case 2:
                maxSize = 1200;
                break;
        }
        // If the file cannot be decoded, outWidth and outHeight become -1, so flow reaches the
        // else branch, whose decode then returns null.
        BitmapFactory.decodeFile(filePath, options);
        int height = options.outHeight;
        int width = options.outWidth;

        // 1 means no subsampling, which the full-size branch relies on.
        options.inSampleSize = 1;
        if (maxSize > 0) {
            if (width > maxSize || height > maxSize) {
                // Subsample while decoding, then scale so that the longest side equals maxSize
                options.inSampleSize = MathUtils.calculateInSampleSize(options, maxSize, maxSize);
                options.inJustDecodeBounds = false;
                Bitmap tmpBitmap = BitmapFactory.decodeFile(filePath, options);
                // The second decode can still fail and return null, which onPostExecute ignores.
                if (tmpBitmap == null)
                    return null;
                // For a subsampled bitmap of 1000x750 and maxSize 600, scale is 0.6, giving
                // 600x450; floor drops any fractional pixel.
                double scale = (double) maxSize / Math.max(tmpBitmap.getWidth(), tmpBitmap.getHeight());
                Bitmap finalBitmap = Bitmap.createScaledBitmap(tmpBitmap, (int) Math.floor(tmpBitmap.getWidth() * scale), (int) Math.floor(tmpBitmap.getHeight() * scale), true);
                return finalBitmap;
            } else {
                // The image already fits, so it is decoded at full size without upscaling.
                options.inJustDecodeBounds = false;
                return BitmapFactory.decodeFile(filePath, options);
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        // Applies the bitmap as the icon and the upload bytes, then asks for the keyboard; a null
        // result changes nothing.
        if (result != null) {
            caller.setUploadedPictureIcon(result);
            caller.setByteImage(result);
            caller.requestKeyboard();
        }
    }
}
