/*
 * Prints debug messages to standard output and appends timestamped lines to log files kept in one
 * folder per day under the SDK directory. outLogToFile gets the base path from FileHelper and
 * prunes old day folders through deleteLog and getLogFiles. It then appends to a file whose name
 * is the time of the first write in this process. That time stays in a static field, so later
 * calls, even those that land in a later day's folder, reuse the same file name.
 */
package com.dalritra.sdk.upay_inland.base.upaytopcore;

import android.text.TextUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LogHelper {
    private static final boolean LOG_LOAD_SERVICE = false;

    private static final boolean LOG_OUT_FILE = false;
    private static final String LOG_TAG = "LogHelper>---UQ>---";
    /**
     * Set on the first outLogToFile call and never reset, so it names the file for every later
     * write in this process.
     */
    private static String logFileTime;                      // 首次写日志的时间，用作日志文件名

    public static void out(Object method, Object msg) {

        // isDebug is false until UPayGameSDK.initApplication assigns it, so nothing prints before
        // that call.
        if(UPayGameSDK.isDebug) { // 测试版本内部打印日志
            System.out.println(LOG_TAG + method + msg);
        }
    }

    /**
     * 同样的sdk，对外输出所有Log
     */
    public static void outLogAll(Object method, Object msg) {
        // Unlike out, this prints whether or not the debug flag is set.
        System.out.println(LOG_TAG + method + msg);
    }

    /**
     * 将Log打印到手机文件中
     *
     * @param outData
     */
    public static void outLogToFile(String outData) { //outData要写入文件的内容
        String logTime;
        BufferedWriter writer = null;
        try {
            Date date = new Date();
            // 获取当前日期
            SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            // The day folder name is a four-digit year, month and day joined by hyphens, using the
            // device's default locale.
            String fileName = dateformat.format(date);

            // 获取当前日志存放路径/mnt/sdcard/UPSDK/
            String myfilePath = FileHelper.getAppPath();
            // If FileHelper could not find or create the SDK directory, the call returns without
            // writing anything.
            if (TextUtils.isEmpty(myfilePath)) {
                return;
            }
            String filePath = myfilePath + File.separator + "Log";
            // 清除文件中7天前的文件
            deleteLog(filePath); // filePath=/mnt/sdcard/UPSDK/Log/

            File dayDir = new File(filePath, fileName);
            // 不存在则创建每一天的文件夹
            if (!dayDir.exists()) {
                dayDir.mkdir();
            }
            //建立目录
            //建立记录文件,存入内容
            SimpleDateFormat timeFormat = new SimpleDateFormat("MM-dd HH:mm:ss", Locale.getDefault());//精度为时分秒
            if (TextUtils.isEmpty(logFileTime)) {
                logFileTime = timeFormat.format(date);
            }
            String path = dayDir.getAbsolutePath() + File.separator + logFileTime + ".txt";
            logTime = timeFormat.format(date);
            // Append mode keeps earlier lines when several calls share one file.
            writer = new BufferedWriter(new FileWriter(path, true)); // 第二个boolean参数true代表分多次写入一个文件中,
            writer.write(LOG_TAG + logTime + "========>" + outData + File.separator);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Deletes each day folder last modified more than seven days ago, emptying it first because
     * File.delete does not remove a non-empty directory. getLogFiles returns nothing to scan until
     * the Log folder holds at least eight entries.
     */
    private static void deleteLog(String path) {
        List<File> listFile = getLogFiles(path);
        long nowTime = System.currentTimeMillis();
        if (listFile == null || listFile.size() < 0) {
            return;
        }
        // 删除大于7天的文件
        for (File file : listFile) {
            // Milliseconds are divided by 1000 to get whole seconds. A folder modified 604801
            // seconds ago is deleted, and one modified exactly 604800 seconds ago is kept.
            if ((nowTime - file.lastModified()) / 1000 > 604800L) {
                // 每天的日志文件夹要先清空才能删除
                File[] logs = file.listFiles();
                for (int i = 0; logs != null && i < logs.length; i++) {
                    logs[i].delete();
                }
                file.delete();
            }
        }
    }

    /**
     * 获取当前文件夹中的文件
     *
     * @param filePath
     * @return
     */
    private static List<File> getLogFiles(String filePath) {
        // Returns null if the folder is absent. It returns an empty list if listing gives null or
        // at most seven entries, and otherwise all entries sorted oldest first.
        List<File> list = null;
        try {
            File file = new File(filePath);
            if (!file.exists()) {
                return list;
            }
            list = new ArrayList<File>();
            File[] files = file.listFiles();
            if (files == null || files.length <= 7) {
                return list;
            }
            Arrays.sort(files, new CompratorByLastModified());
            list = Arrays.asList(files);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 比较文件最后一次修改的时间
     */
    static class CompratorByLastModified implements Comparator<File> {

        public int compare(File f1, File f2) {
            // Returning only the sign avoids casting the long difference to int, where a large gap
            // could wrap.
            long diff = f1.lastModified() - f2.lastModified();
            if (diff > 0)
                return 1;
            else if (diff == 0)
                return 0;
            else
                return -1;
        }
    }
}
