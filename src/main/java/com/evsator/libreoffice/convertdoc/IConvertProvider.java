/*
 * The steps of one conversion, each called by LOKitThread when it dispatches an event.
 */
package com.evsator.libreoffice.convertdoc;

public interface IConvertProvider {
    void loadDocument(String docPath);
    void exportPdf(String outputPath);
    void exportImg(String docPath, String outputPath);
    void closeDocument();
}
