package cn.com.midelia.dangyuan.entity;

/**
 * Overall progress of one download: total size and bytes done so far, for the given url.
 */
public class LoadInfo {

    private int fileSize;
    private int complete;
    private String urlstring;

    public LoadInfo(int fileSize, int complete, String urlstring) {
        this.fileSize = fileSize;
        this.complete = complete;
        this.urlstring = urlstring;
    }

    public int getFileSize() {
        return fileSize;
    }

    public int getComplete() {
        return complete;
    }

    public String getUrlstring() {
        return urlstring;
    }
}
