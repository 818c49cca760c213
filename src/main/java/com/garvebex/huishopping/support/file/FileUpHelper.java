/*
 * Holds a callback interface for reporting transferred amounts, waiting on the server, and
 * completion.
 */
package com.garvebex.huishopping.support.file;

public class FileUpHelper {

    public interface ProgressListener {
        void transferred(long num);

        void waitServerResponse();

        void completed();
    }
}
