/*
 * A single worker thread runs the conversion steps one at a time, in the order they were queued.
 * queueEvent may be called from any thread, because LinkedBlockingQueue accepts additions from
 * several threads. run blocks on take until an event arrives and hands it to the matching
 * IConvertProvider method, so all provider work happens on this thread.
 */
package com.evsator.libreoffice.convertdoc;

import java.util.concurrent.LinkedBlockingQueue;

public class LOKitThread extends Thread {
    private IConvertProvider convertProvider;
    private LinkedBlockingQueue<LOEvent> mEventQueue = new LinkedBlockingQueue<LOEvent>();

    public LOKitThread(IConvertProvider provider) {
        this.convertProvider = provider;
    }

    @Override
    public void run() {
        // Loops for the life of the thread; an interrupt while waiting is rethrown unchecked and
        // ends the thread.
        while (true) {
            LOEvent nextEvent;
            try {
                nextEvent = mEventQueue.take();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            processEvent(nextEvent);
        }
    }

    private void processEvent(LOEvent e) {
        // An event of an unknown type is taken from the queue and ignored.
        switch (e.mType) {
            case LOEvent.LOAD:
                convertProvider.loadDocument(e.param1);
                break;
            case LOEvent.DOC2PDF:
                convertProvider.exportPdf(e.param1);
                break;
            case LOEvent.PDF2IMG:
                convertProvider.exportImg(e.param1, e.param2);
                break;
            case LOEvent.CLOSE:
                convertProvider.closeDocument();
                break;
        }
    }

    public void queueEvent(LOEvent e) {
        mEventQueue.add(e);
    }
}
