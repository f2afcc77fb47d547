/*
 * Result codes a conversion provider reports, and the callback that receives each code with a path
 * or message.
 */
package com.evsator.libreoffice.convertdoc;

public interface IDocMessageCallback {
    int CALLBACK_LOAD_SUCCESS = 1;
    int CALLBACK_LOAD_FAILED = 2;
    int CALLBACK_PDF_SUCCESS = 3;
    int CALLBACK_PDF_FAILED = 4;
    int CALLBACK_IMG_SUCCESS = 5;
    int CALLBACK_IMG_FAILED = 6;
    int CALLBACK_BREAK = 7;
    int CALLBACK_TIMEOUT = 8;
    void progressBack(int type, String result);
}
