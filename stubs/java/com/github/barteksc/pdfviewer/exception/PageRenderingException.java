// Stand-in for android-pdf-viewer's PageRenderingException (PDF viewer), written from the app's callers; see README.
package com.github.barteksc.pdfviewer.exception;

/** A page of the document could not be drawn. */
public class PageRenderingException extends Exception {
    private final int page;

    public PageRenderingException(int page, Throwable cause) {
        super(cause);
        this.page = page;
    }

    public int getPage() {
        return page;
    }
}
