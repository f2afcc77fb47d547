/*
 * Static logging helpers. The info and error overloads resolve a tag, either a Class's simple name
 * or the default, and pass level, tag and message to log. infoFinaly instead writes through a
 * lazily created instance to a log4j Logger named "YiQiLogger".
 */
package com.prirozo.conference.log;

import org.apache.log4j.Logger;

public class YiQiLogger {

    private static final String TAG = "YiQiLogger";

    private static final String ERROR = "ERROR";
    private static final String INFO = "INFO";

    private Logger log;
    private static YiQiLogger instance;

    private YiQiLogger() {
        log = Logger.getLogger(TAG);
    }

    public static void info(String msg){
        info(TAG,msg);
    }

    public static void info(Class cls, String msg){
        info(cls.getSimpleName(),msg);
    }

    public static void info(String TAG, String msg){
        log(INFO,TAG,msg);
    }

    public static void infoFinaly(Class cls, String msg){
        if(instance == null){
            instance = new YiQiLogger();
        }
        instance.print(INFO,cls.getSimpleName(),msg);
    }

    public static void error(String msg){
        error(TAG,msg);
    }

    public static void error(Class cls, String msg){
        error(cls.getSimpleName(),msg);
    }

    public static void error(String TAG, String msg){
        log(ERROR,TAG,msg);
    }

    // 日志输出已关闭，只有infoFinaly会写入log4j
    private static void log(String loggerLevel, String tag, String msg) {
    }

    /**
     * Matches the flag against INFO and ERROR and writes "tag: msg", so infoFinaly(Foo.class, "x")
     * logs "Foo: x" at info level.
     */
    private void print(String flag, String tag, String msg) {
        if (flag.equals(INFO) ) {
            log.info(tag+": "+msg);
        }

        if (flag.equals(ERROR) ) {
            log.error(tag+": "+msg);
        }
    }

}
