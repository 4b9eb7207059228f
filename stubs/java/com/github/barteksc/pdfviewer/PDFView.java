// Stand-in for android-pdf-viewer's PDFView (PDF viewer), written from the app's callers; see README.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.github.barteksc.pdfviewer.exception.PageRenderingException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows a PDF file: its pages, drawn by Android's PdfRenderer to the view's width, one under the
 * other, scrolled by dragging. Where PdfRenderer cannot draw the file, the view shows its name.
 */
public class PDFView extends View {
    private static final int GAP = 16;

    private final List<Bitmap> pages = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private File file;
    private int renderedWidth;
    private float offsetY;
    private float lastTouchY;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /** Starts the configuration of a document read from a file; {@link Configurator#load} shows it. */
    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    private void load(File document) {
        file = document;
        offsetY = 0;
        renderedWidth = 0;
        requestLayout();
        invalidate();
    }

    /** Draws every page to the given width; on failure no page is kept and the name is shown. */
    private void render(int width) {
        for (Bitmap page : pages) {
            page.recycle();
        }
        pages.clear();
        renderedWidth = width;
        int index = 0;
        // Pages are drawn here all at once, on the UI thread, inside onDraw; the library renders
        // pages on a background thread as they come into view.
        try (ParcelFileDescriptor descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
             PdfRenderer renderer = new PdfRenderer(descriptor)) {
            for (; index < renderer.getPageCount(); index++) {
                try (PdfRenderer.Page page = renderer.openPage(index)) {
                    Bitmap bitmap = Bitmap.createBitmap(width, Math.max(1, page.getHeight() * width / page.getWidth()),
                            Bitmap.Config.ARGB_8888);
                    bitmap.eraseColor(Color.WHITE);
                    page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                    pages.add(bitmap);
                }
            }
        } catch (Exception | LinkageError e) {
            pages.clear();
            Log.e("PDFView", "Cannot open page " + index, new PageRenderingException(index, e));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.LTGRAY);
        if (file == null) {
            return;
        }
        if (renderedWidth != getWidth() && getWidth() > 0) {
            render(getWidth());
        }
        if (pages.isEmpty()) {
            paint.setColor(Color.DKGRAY);
            canvas.drawText(file.getName(), getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        float top = -offsetY;
        for (Bitmap page : pages) {
            canvas.drawBitmap(page, 0, top, null);
            top += page.getHeight() + GAP;
        }
    }

    /**
     * Only a vertical drag scrolls here; the library's PDFView also zooms by pinch and double tap,
     * and flings after a swipe.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float contentHeight = -GAP;
            for (Bitmap page : pages) {
                contentHeight += page.getHeight() + GAP;
            }
            offsetY = Math.max(0, Math.min(offsetY + lastTouchY - event.getY(), contentHeight - getHeight()));
            invalidate();
        }
        lastTouchY = event.getY();
        return true;
    }

    /** The document to show, loaded by {@link #load()}. */
    public final class Configurator {
        private final File document;

        Configurator(File document) {
            this.document = document;
        }

        public void load() {
            PDFView.this.load(document);
        }
    }
}
