/*
 * Stand-in for LibreOfficeKit's Document (org.libreoffice.kit), which no registry serves: a
 * document that Office loaded, held as its source file and the PDF LibreOffice made of it in the
 * document's own folder. Saving as PDF copies that PDF; any other format runs LibreOffice again.
 * Errors go to the owning Office's getError, as the kit reports them.
 */
package org.libreoffice.kit;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class Document {

    /**
     * Callback numbers and payloads as LibreOfficeKit sends them.
     */
    public interface MessageCallback {
        void messageRetrieved(int signalNumber, String payload);
    }

    private final Office office;
    private final File source;
    private final File pdf;
    private final File dir;
    private final float width;
    private final float height;
    private MessageCallback messageCallback;

    Document(Office office, File source, File pdf, File dir, float width, float height) {
        this.office = office;
        this.source = source;
        this.pdf = pdf;
        this.dir = dir;
        this.width = width;
        this.height = height;
    }

    public void setMessageCallback(MessageCallback messageCallback) {
        this.messageCallback = messageCallback;
    }

    /**
     * Width of the first page in twips.
     */
    public float getDocumentWidth() {
        return width;
    }

    /**
     * Height of the first page in twips.
     */
    public float getDocumentHeight() {
        return height;
    }

    /**
     * Writes the document to url (a path or file:// URL) in format. Filter options are not passed
     * to LibreOffice's command line; the callers give none.
     */
    public void saveAs(String url, String format, String options) {
        office.setError("");
        File result = "pdf".equals(format) ? pdf : office.convert(source, format, dir);
        if (result == null) {
            return;
        }
        try {
            Files.copy(result.toPath(), Office.toFile(url).toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            office.setError("cannot write " + url + ": " + e);
        }
    }

    /**
     * Deletes the document's folder with the files made from it.
     */
    public void destroy() {
        Office.deleteAll(dir);
        office.documentDestroyed(this);
    }
}
