/*
 * Stand-in for LibreOfficeKit's Office (org.libreoffice.kit), which no registry serves. Loading a
 * document runs the machine's LibreOffice once (soffice --headless --convert-to pdf) into a
 * folder of the document's own, which gives the document's page size and the PDF that a later
 * save as PDF copies out. Every call first clears the error; a failure leaves its reason in
 * getError, which stays empty after success. Without LibreOffice on the machine every load fails
 * with that reason.
 */
package org.libreoffice.kit;

import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Office {
    private static final Pattern MEDIA_BOX = Pattern.compile(
            "/MediaBox\\s*\\[\\s*([-0-9.]+)\\s+([-0-9.]+)\\s+([-0-9.]+)\\s+([-0-9.]+)\\s*\\]");

    /**
     * Callback numbers and payloads as LibreOfficeKit sends them.
     */
    public interface MessageCallback {
        void messageRetrieved(int signalNumber, String payload);
    }

    /**
     * Path of soffice, or null when the machine has none or the office was destroyed.
     */
    private String program;
    private final List<Document> documents = new ArrayList<Document>();
    private MessageCallback messageCallback;
    private long optionalFeatures;
    private String error = "";

    public Office(ByteBuffer handle) {
        byte[] bytes = new byte[handle.remaining()];
        handle.duplicate().get(bytes);
        program = bytes.length == 0 ? null : new String(bytes, StandardCharsets.UTF_8);
    }

    public void setMessageCallback(MessageCallback messageCallback) {
        this.messageCallback = messageCallback;
    }

    public void setOptionalFeatures(long features) {
        optionalFeatures = features;
    }

    public String getError() {
        return error;
    }

    void setError(String error) {
        this.error = error;
    }

    /**
     * Takes a path or a file:// URL, percent-encoded or not; null when it cannot be loaded.
     */
    public synchronized Document documentLoad(String url) {
        error = "";
        File source = toFile(url);
        if (!source.isFile()) {
            error = "file not found: " + source;
            return null;
        }
        if (program == null) {
            error = "LibreOffice (soffice) is not installed on this machine";
            return null;
        }
        File dir = new File(LibreOfficeKit.workDir, "doc" + System.nanoTime());
        File pdf = convert(source, "pdf", dir);
        if (pdf == null) {
            deleteAll(dir);
            return null;
        }
        // Page size of the first page in points; a twip is a twentieth of a point
        float width = 0, height = 0;
        try {
            Matcher box = MEDIA_BOX.matcher(new String(Files.readAllBytes(pdf.toPath()), StandardCharsets.ISO_8859_1));
            if (box.find()) {
                width = (Float.parseFloat(box.group(3)) - Float.parseFloat(box.group(1))) * 20;
                height = (Float.parseFloat(box.group(4)) - Float.parseFloat(box.group(2))) * 20;
            }
        } catch (IOException e) {
            error = "cannot read " + pdf + ": " + e.getMessage();
        }
        Document document = new Document(this, source, pdf, dir, width, height);
        documents.add(document);
        return document;
    }

    /**
     * Runs soffice to write source in the format ("pdf", or "ext:filter") into outDir and returns
     * the written file; null, with the reason and LibreOffice's output in the error, when none was
     * written.
     */
    synchronized File convert(File source, String format, File outDir) {
        if (program == null) {
            error = "LibreOffice (soffice) is not installed on this machine";
            return null;
        }
        outDir.mkdirs();
        File profile = new File(LibreOfficeKit.workDir, "profile");
        ProcessBuilder builder = new ProcessBuilder(program, "-env:UserInstallation=file://" + profile.getAbsolutePath(),
                "--headless", "--convert-to", format, "--outdir", outDir.getAbsolutePath(), source.getAbsolutePath());
        builder.environment().putAll(LibreOfficeKit.environment);
        builder.redirectErrorStream(true);
        String name = source.getName();
        int dot = name.lastIndexOf('.');
        String extension = format.split(":")[0];
        File result = new File(outDir, (dot > 0 ? name.substring(0, dot) : name) + "." + extension);
        try {
            Process process = builder.start();
            String output = readAll(process.getInputStream());
            int exit = process.waitFor();
            if (exit == 0 && result.isFile()) {
                return result;
            }
            error = "convert to " + format + " failed (exit " + exit + "): " + output.trim();
        } catch (IOException e) {
            error = "cannot run " + program + ": " + e.getMessage();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            error = "convert to " + format + " interrupted";
        }
        return null;
    }

    synchronized void documentDestroyed(Document document) {
        documents.remove(document);
    }

    /**
     * Destroys the documents still loaded; later loads fail.
     */
    public synchronized void destroy() {
        for (Document document : new ArrayList<Document>(documents)) {
            document.destroy();
        }
        program = null;
        messageCallback = null;
    }

    static File toFile(String url) {
        String path = url.startsWith("file://") ? url.substring("file://".length()) : url;
        return new File(Uri.decode(path));
    }

    static void deleteAll(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteAll(child);
            }
        }
        file.delete();
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }
}
