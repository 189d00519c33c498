/*
 * Encodes a deep link in a QR code with ZXing and paints it into a PNG in the cache directory.
 * That file is returned as the image picker's result to the QR code section. The confirm dialog
 * must show the link, and its positive button must open the article detail for the item. Native
 * graphics mode gives the bitmap real pixels to encode and read.
 */
package com.obvizo.v2;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.obvizo.Device;
import com.obvizo.Engine;
import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.core.articles.detail.activities.ArticleDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/** QR code section: the code of a picture is read and its link opens the item it names. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "h2000dp")
public class QRCodeTest {

    @Test
    public void aReadCodeOpensItsLink() throws Exception {
        Device device = new Device();
        Engine.open(device, "Pet Care");
        UsersTest.openFromMore(device, "QR code");
        Activity root = device.top();

        // a picture of a QR code, picked from the device
        BitMatrix code = new QRCodeWriter().encode("petcare://#!section=11&item=11002", BarcodeFormat.QR_CODE, 240, 240);
        // The bitmap matches the matrix size, so each matrix cell sets one pixel: black when set,
        // white otherwise.
        Bitmap picture = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 240; x++) {
            for (int y = 0; y < 240; y++) {
                picture.setPixel(x, y, code.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        // PNG at quality 100 is lossless, so the saved file keeps every pixel.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "code.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        root.findViewById(R.id.qrcode_pick_image).performClick();
        // The click starts the picker for a result, and the test answers that same intent with
        // RESULT_OK and the file's Uri.
        Intent picker = shadowOf(root).getNextStartedActivityForResult().intent;
        shadowOf(root).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));

        // The latest dialog is the confirmation that names the decoded link.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(shadowOf(confirm).getMessage().toString().contains("petcare://#!section=11&item=11002"));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ArticleDetailActivity detail = device.runUntil(ArticleDetailActivity.class, 5000);
        // The extras are printed on failure to show what the detail received.
        assertTrue(String.valueOf(detail.getIntent().getExtras()), detail.getIntent().getStringArrayListExtra("items").toString().contains("11002"));
    }
}
