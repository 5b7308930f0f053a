package cn.com.midelia.dangyuan.server;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.com.midelia.dangyuan.db.DB;
import cn.com.midelia.dangyuan.entity.DownloadInfo;
import cn.com.midelia.dangyuan.entity.LoadInfo;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Downloads one url into localfile with threadcount ranged requests. Each thread's progress is
 * kept in DB (download_info), so a paused or interrupted download goes on where it stopped.
 * Every chunk written is reported to the handler as what=1, obj=url, arg1=bytes.
 */
public class Downloader {

    private static final int INIT = 1;
    private static final int DOWNLOADING = 2;
    private static final int PAUSE = 3;

    private String urlstr;
    private String localfile;
    private int threadcount;
    private Handler mHandler;
    private int fileSize;
    private List<DownloadInfo> infos;
    private volatile int state = INIT;
    private volatile int generation;

    public Downloader(String urlstr, String localfile, int threadcount, Context context, Handler mHandler) {
        this.urlstr = urlstr;
        this.localfile = localfile;
        this.threadcount = threadcount;
        this.mHandler = mHandler;
    }

    public boolean isdownloading() {
        return state == DOWNLOADING;
    }

    /**
     * Runs network and DB work, so not on the main thread. On the first call for a url the file
     * is sized and split into threadcount ranges, which are saved; later calls read the saved
     * ranges. A size that cannot be read gives LoadInfo(0, 0) and nothing to download.
     */
    public LoadInfo getDownloaderInfors() {
        if (DB.getInstance().isHasInfors(urlstr)) {
            init();
            infos = new ArrayList<DownloadInfo>();
            if (fileSize <= 0) {
                return new LoadInfo(0, 0, urlstr);
            }
            int range = fileSize / threadcount;
            for (int i = 0; i < threadcount - 1; i++) {
                infos.add(new DownloadInfo(i, i * range, (i + 1) * range - 1, 0, urlstr));
            }
            infos.add(new DownloadInfo(threadcount - 1, (threadcount - 1) * range, fileSize - 1, 0, urlstr));
            DB.getInstance().saveInfos(infos);
            return new LoadInfo(fileSize, 0, urlstr);
        }
        infos = DB.getInstance().getInfos(urlstr);
        int size = 0;
        int compeleteSize = 0;
        for (DownloadInfo info : infos) {
            compeleteSize += info.getCompeleteSize();
            size += info.getEndPos() - info.getStartPos() + 1;
        }
        return new LoadInfo(size, compeleteSize, urlstr);
    }

    /**
     * Reads the size and makes the local file that long.
     */
    private void init() {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(urlstr).openConnection();
            connection.setConnectTimeout(5000);
            connection.setRequestMethod("GET");
            fileSize = connection.getContentLength();
            if (fileSize <= 0) {
                return;
            }
            File file = new File(localfile);
            file.getParentFile().mkdirs();
            RandomAccessFile accessFile = new RandomAccessFile(file, "rw");
            accessFile.setLength(fileSize);
            accessFile.close();
        } catch (Exception e) {
            e.printStackTrace();
            fileSize = 0;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Starts one thread per unfinished range of the last getDownloaderInfors.
     */
    public void download() {
        if (infos == null || state == DOWNLOADING) {
            return;
        }
        state = DOWNLOADING;
        generation++;
        for (DownloadInfo info : infos) {
            if (info.getStartPos() + info.getCompeleteSize() <= info.getEndPos()) {
                new DownloadThread(info.getThreadId(), info.getStartPos(), info.getEndPos(),
                        info.getCompeleteSize()).start();
            }
        }
    }

    public void pause() {
        state = PAUSE;
    }

    /**
     * Removes the saved ranges of url.
     */
    public void delete(String url) {
        DB.getInstance().delete(url);
    }

    public void reset() {
        state = INIT;
    }

    private class DownloadThread extends Thread {
        private int threadId;
        private int startPos;
        private int endPos;
        private int compeleteSize;
        private final int startGeneration = generation;

        DownloadThread(int threadId, int startPos, int endPos, int compeleteSize) {
            this.threadId = threadId;
            this.startPos = startPos;
            this.endPos = endPos;
            this.compeleteSize = compeleteSize;
        }

        @Override
        public void run() {
            HttpURLConnection connection = null;
            RandomAccessFile accessFile = null;
            InputStream is = null;
            try {
                connection = (HttpURLConnection) new URL(urlstr).openConnection();
                connection.setConnectTimeout(5000);
                connection.setRequestMethod("GET");
                connection.setRequestProperty("Range", "bytes=" + (startPos + compeleteSize) + "-" + endPos);
                accessFile = new RandomAccessFile(localfile, "rw");
                accessFile.seek(startPos + compeleteSize);
                is = connection.getInputStream();
                byte[] buffer = new byte[4096];
                int length;
                while ((length = is.read(buffer)) != -1) {
                    if (state == PAUSE || startGeneration != generation) {
                        return;
                    }
                    accessFile.write(buffer, 0, length);
                    compeleteSize += length;
                    DB.getInstance().updataInfos(threadId, compeleteSize, urlstr);
                    Message message = Message.obtain();
                    message.what = 1;
                    message.obj = urlstr;
                    message.arg1 = length;
                    mHandler.sendMessage(message);
                    if (state == PAUSE) {
                        return;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (is != null) {
                        is.close();
                    }
                    if (accessFile != null) {
                        accessFile.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
    }
}
