/*
 * Stand-in for the phone's PDF drawing (android.graphics.pdf.PdfRenderer and its Page, which draw
 * through the native pdfium), handing the work to Apache PDFBox: the page count, a page's size in
 * points and drawing a page into the app's Bitmap, the page filling the whole bitmap (the app
 * passes no clip and no transform) and, as pdfium does, painted over what the bitmap holds.
 */
package com.evsator.stubs.host;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.apache.pdfbox.rendering.RenderDestination;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.FileInputStream;
import java.io.IOException;

@Implements(PdfRenderer.class)
public class ShadowPdfRenderer {
    @RealObject private PdfRenderer real;
    private PDDocument document;

    @Implementation
    protected void __constructor__(ParcelFileDescriptor input) throws IOException {
        // the descriptor stays the app's to close
        document = Loader.loadPDF(new FileInputStream(input.getFileDescriptor()).readAllBytes());
    }

    @Implementation
    protected int getPageCount() {
        return document.getNumberOfPages();
    }

    @Implementation
    protected PdfRenderer.Page openPage(int index) {
        return ReflectionHelpers.callConstructor(PdfRenderer.Page.class,
                ClassParameter.from(PdfRenderer.class, real), ClassParameter.from(int.class, index));
    }

    @Implementation
    protected void close() throws IOException {
        document.close();
    }

    @Implements(PdfRenderer.Page.class)
    public static class ShadowPage {
        private ShadowPdfRenderer renderer;
        private int index;
        private float width;
        private float height;

        @Implementation
        protected void __constructor__(PdfRenderer renderer, int index) {
            this.renderer = Shadow.extract(renderer);
            this.index = index;
            PDPage page = this.renderer.document.getPage(index);
            boolean turned = page.getRotation() % 180 != 0;
            width = turned ? page.getCropBox().getHeight() : page.getCropBox().getWidth();
            height = turned ? page.getCropBox().getWidth() : page.getCropBox().getHeight();
        }

        @Implementation
        protected int getWidth() {
            return (int) width;
        }

        @Implementation
        protected int getHeight() {
            return (int) height;
        }

        /** Draws the page over what the bitmap holds, stretched to the bitmap's size. */
        @Implementation
        protected void render(Bitmap destination, Rect destClip, Matrix transform, int renderMode) throws IOException {
            int w = destination.getWidth();
            int h = destination.getHeight();
            int[] pixels = new int[w * h];
            destination.getPixels(pixels, 0, w, 0, 0, w, h);
            BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
            image.setRGB(0, 0, w, h, pixels, 0, w);
            // PDFBox first clears the page to the background colour, where pdfium leaves the
            // bitmap as it is: it draws on a clear layer, which is then laid over the bitmap
            BufferedImage layer = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = layer.createGraphics();
            g.setBackground(new Color(0, true));
            new PDFRenderer(renderer.document).renderPageToGraphics(index, g, w / width, h / height,
                    renderMode == PdfRenderer.Page.RENDER_MODE_FOR_PRINT ? RenderDestination.PRINT : RenderDestination.VIEW);
            g.dispose();
            g = image.createGraphics();
            g.drawImage(layer, 0, 0, null);
            g.dispose();
            image.getRGB(0, 0, w, h, pixels, 0, w);
            destination.setPixels(pixels, 0, w, 0, 0, w, h);
        }

        /** PDFBox holds nothing for an open page. */
        @Implementation
        protected void close() {
        }
    }
}
