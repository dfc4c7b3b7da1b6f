/*
 * Renders the first page of a PDF file at its native size into an ARGB bitmap, then scales and
 * crops it to fill the requested size. The file descriptor, renderer and page are closed by
 * try-with-resources before the scaling starts.
 */
package app.files;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.IOException;

public final class PdfThumbnails {

    public static Bitmap renderThumbnail(File file, Point size) throws IOException {
        Bitmap result;
        try (ParcelFileDescriptor fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
             PdfRenderer renderer = new PdfRenderer(fd);
             PdfRenderer.Page page = renderer.openPage(0)) {
            result = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
            page.render(result, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
        }
        int destWidth = size.x;
        int destHeight = size.y;
        int srcWidth = result.getWidth();
        int srcHeight = result.getHeight();
        if (destWidth != srcWidth || destHeight != srcHeight) {
            Matrix matrix = new Matrix();
            // Taking the larger ratio makes the scaled page cover both target dimensions; for
            // example, a 600x800 page at 300x300 gives scale 0.5 and a 600x600 source window.
            float scale = Math.max((float) destWidth / srcWidth, (float) destHeight / srcHeight);
            matrix.setScale(scale, scale);
            int x = Math.round((float) destWidth / scale);
            int y = Math.round((float) destHeight / scale);
            // Xcenter = 0.5f, Ytop = 0.0f
            int destX = (int) (srcWidth * 0.5F - x / 2);
            int destY = (int) (srcHeight * 0.0F - y / 2);
            // Clamping keeps the window inside the source; with the top anchor, destY starts at
            // -300 in that example and becomes 0, so the crop keeps the top of the page.
            destX = Math.max(Math.min(destX, srcWidth - x), 0);
            destY = Math.max(Math.min(destY, srcHeight - y), 0);
            result = Bitmap.createBitmap(result, destX, destY, x, y, matrix, true);
        }
        return result;
    }
}
