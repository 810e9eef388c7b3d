/*
 * Holds a download's total and its progress so far, both set in the constructor and read through
 * the two getters.
 */
package com.brilarix.mjedu.update;

/**
 * 文件下载时数据载体
 *
 */
public class FileDownloadBean {
    long total;
    long progress;

    public long getProgress() {
        return progress;
    }

    public long getTotal() {
        return total;
    }

    public FileDownloadBean(long total, long progress) {
        this.total = total;
        this.progress = progress;
    }
}
