/*
 * Downloads a file over HTTP into a per-name directory under external storage, resumes partial
 * downloads and reports to a Handler. getInstance gives one cache per directory name. download
 * writes to "<name>.download", asks the server only for the bytes still missing, and renames a
 * full-length result to the name getFileName derives from the URL. Up to three attempts are made,
 * each with a fresh HTTP client that is shut down afterwards. The Handler gets what 10 with an
 * Integer percentage for progress, 11 when the file is ready and 9 when every attempt failed
 * without interruption.
 */
package com.torvezo.service;

import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.torvezo.android.lib.util.commons.LogTagUtil;
import com.torvezo.android.lib.util.http.HttpClientFactory;
import com.torvezo.android.lib.util.http.HttpEntityUtils;
import com.torvezo.android.lib.util.http.HttpRetryHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.math.BigInteger;
import java.net.MalformedURLException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class DownloadCache {
    private static final String logTag = LogTagUtil.tagFor(DownloadCache.class);
    /**
     * Keyed by directory name; entries are only ever added, so a name maps to one cache for the
     * life of the process.
     */
    private static final Map<String, DownloadCache> instances = new HashMap<String, DownloadCache>();
    private File dir;

    /**
     * dirName is resolved against the external storage root when the cache is first created.
     */
    private DownloadCache(String dirName) {
        this(Environment.getExternalStorageDirectory().getPath(), dirName);
    }

    private DownloadCache(String basePath, String dirName) {
        File dir = new File(basePath, dirName);
        // mkdirs also creates any missing parent directories.
        if (!dir.exists()) {
            dir.mkdirs();
        }

        this.dir = dir;
    }

    /**
     * Returns the cached instance for dirName, creating it and its directory on the first request;
     * the same name yields the same object.
     */
    public static DownloadCache getInstance(String dirName) {
        DownloadCache cache = instances.get(dirName);

        if (cache == null) {
            cache = new DownloadCache(dirName);
            instances.put(dirName, cache);
        }

        return cache;
    }

    private static boolean checkMd5(File file) {
        boolean checkResult = true;
        final String md5FileUri = null;

        // No remote checksum is configured, so the file is accepted as it is.
        if (TextUtils.isEmpty(md5FileUri)) {
            return checkResult;
        }

        // Returns false when the file cannot be opened or read; if the platform has no MD5
        // algorithm the file is accepted.
        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            return checkResult;
        }

        InputStream isstream = null;

        try {
            isstream = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            return false;
        }

        byte[] buffer = new byte[8192];
        int len;
        String apkMd5Code = null;
        String apkMd5CodeFetched = null;

        try {
            while ((len = isstream.read(buffer)) > 0) {
                digest.update(buffer, 0, len);
            }

            BigInteger bigInteger = new BigInteger(1, digest.digest());
            // toString(16) drops leading zeros, so the value is left-padded to 32 characters with
            // spaces that become '0'; a digest whose first byte is 0x0a gives 31 hex digits plus
            // one added zero.
            String md5 = String.format("%32s", bigInteger.toString(16)).replace(' ', '0');

            apkMd5Code = md5;
            apkMd5CodeFetched = null;

            checkResult = !(apkMd5CodeFetched == null || apkMd5CodeFetched.equals(apkMd5Code));
        } catch (IOException e) {
            checkResult = false;
        } finally {
            try {
                isstream.close();
            } catch (IOException e) {
            }
        }

        return checkResult;
    }

    /**
     * Read-write mode creates the file if it is missing and keeps existing bytes, so its length is
     * what earlier attempts already saved; returns null for a null file or one that cannot be
     * opened.
     */
    private static RandomAccessFile openForWrite(File file) {
        RandomAccessFile raf = null;

        if (file != null) {
            try {
                raf = new RandomAccessFile(file, "rw");
            } catch (FileNotFoundException e) {
            }
        }

        return raf;
    }

    public static String getFileName(final Uri url) {
        String urlString = url.toString();
        int paraIndex = urlString.indexOf("?");
        if (paraIndex != -1) {
            urlString = urlString.substring(0, paraIndex);
        }

        int lastSlashIndex = urlString.lastIndexOf("/");
        if (lastSlashIndex > 0 && lastSlashIndex < urlString.length() - 1) {
            urlString = urlString.substring(lastSlashIndex + 1);
        }

        String fileName = Uri.encode(urlString);

        return fileName;
    }

    /**
     * The same path download gives the finished file, so callers can find it after message 11.
     */
    public final String getLocalPath(Uri url) {
        return dir.toString() + File.separator + getFileName(url);
    }

    /**
     * Blocks the calling thread for all network and file work; interrupting that thread ends the
     * loop and suppresses the failure message.
     */
    public final void download(Uri url, Handler handler) {
        boolean downloadOK = false;
        boolean canDownload = true;
        HttpGet httpGet = null;
        RandomAccessFile fos = null;
        InputStream is = null;

        // An already finished file counts as success without any network access.
        if (getFile(getFileName(url)).exists()) {
            downloadOK = true;
            if (handler != null) {
                handler.sendMessage(handler.obtainMessage(11));
                return;
            }
        }

        DefaultHttpClient httpClient = null;
        Uri actualUrl = url;
        // canDownload and downloadOK end the loop early; any failed attempt, including one that
        // throws, moves on to the next of three.
        for (int tryTimes = 0; tryTimes < 3; tryTimes++) {
            if (!canDownload) {
                break;
            }
            if (downloadOK) {
                break;
            }

            if (Thread.currentThread().isInterrupted()) {
                canDownload = false;
                break;
            }

            try {
                String suffix = ".download";
                // Partial data keeps the ".download" suffix, so a half-written file never takes
                // the final name checked at the start.
                File file = getFile(getFileName(url) + suffix);
                fos = openForWrite(file);
                long curDowloadLen = (fos == null) ? 0 : fos.length();
                httpClient = HttpClientFactory.createHttpClient();
                httpGet = new HttpGet(actualUrl.toString());
                // Unencoded: the length and the Range below count the file's own bytes.
                httpGet.setHeader("Accept-Encoding", "identity");
                // With an empty file this is "bytes=0-", the whole body; otherwise only bytes
                // after those on disk are requested.
                httpGet.setHeader("Range", "bytes=" + curDowloadLen + "-");

                HttpRetryHelper.applyProxy(httpGet);
                HttpResponse response = (HttpResponse) HttpRetryHelper.executeWithRetry(httpClient, httpGet)[0];
                int statusCode = response.getStatusLine().getStatusCode();
                // A 302 only records the Location for the next attempt; this attempt writes
                // nothing, so a redirect uses up one of the three tries.
                if (HttpStatus.SC_MOVED_TEMPORARILY == statusCode) {
                    Header[] locationHeaders = response.getHeaders("Location");
                    if (locationHeaders.length > 0) {
                        String location = locationHeaders[0].getValue();
                        actualUrl = Uri.parse(location);
                    }
                }

                boolean downloadCompleted = false;

                if (HttpStatus.SC_OK == statusCode || HttpStatus.SC_CREATED == statusCode
                        || HttpStatus.SC_ACCEPTED == statusCode || HttpStatus.SC_PARTIAL_CONTENT == statusCode) {

                    is = HttpEntityUtils.openDecodedStream(response.getEntity());
                    // Content length counts only the bytes sent, so adding what is on disk gives
                    // the expected size, e.g. 300000 kept plus 700000 sent makes 1000000.
                    long totalLen = curDowloadLen + response.getEntity().getContentLength();

                    // 206 means the server honoured the Range, so new bytes are appended; any
                    // other accepted status is taken as the whole file and overwrites from the
                    // start.
                    if (statusCode == HttpStatus.SC_PARTIAL_CONTENT) {
                        fos.seek(curDowloadLen);
                    } else {
                        fos.setLength(0);// 重置文件大小，从头开始下载
                        fos.seek(0);
                    }

                    final int BUFFER_SIZE = 1024;
                    byte[] buf = new byte[BUFFER_SIZE];

                    // 读取网络流并写入文件
                    int len = 0;
                    long speedStartTime = System.currentTimeMillis();
                    int lastProgress = 0;

                    while ((len = is.read(buf)) > 0) {
                        fos.write(buf, 0, len);
                        long currentLength = fos.length();

                        // 每秒更新一次百分比
                        long speedEndTime = System.currentTimeMillis();
                        // Progress is worked out about once a second, plus once at the last chunk
                        // so 100 can be reported; with totalLen 1000000 and 450000 on disk it is
                        // 45.
                        if (speedEndTime - speedStartTime >= 1000 || currentLength == totalLen) {
                            int percentage = (int) ((currentLength * 100) / totalLen);
                            // Only rises are sent; removeMessages drops an older percentage still
                            // queued, so the Handler sees just the latest.
                            if (lastProgress < percentage) {
                                if (handler != null) {
                                    Message progressMessage = handler.obtainMessage(10,
                                            Integer.valueOf(percentage));
                                    handler.removeMessages(10);
                                    handler.sendMessage(progressMessage);
                                }

                                lastProgress = percentage;
                            }
                            speedStartTime = speedEndTime;
                            // Iterations that report progress skip the interrupt check below; the
                            // others run it.
                            continue;
                        }

                        if (Thread.currentThread().isInterrupted()) {
                            canDownload = false;
                            break;
                        }
                    }

                    // A short file is emptied, so the next attempt requests from byte 0 instead of
                    // resuming.
                    if (canDownload) {
                        if (totalLen == fos.length()) {
                            downloadCompleted = true;
                        } else {
                            fos.setLength(0); // 长度不相等说明没有完全下载
                        }
                    }

                    if (canDownload && downloadCompleted) {
                        File oldFile = file;
                        File validFile = getFile(getFileName(url));
                        // Success needs both the rename to the final name and checkMd5 to pass;
                        // otherwise downloadOK stays false and the loop tries again.
                        if (oldFile.renameTo(validFile) && checkMd5(validFile)) {
                            downloadOK = true;
                        }
                    }
                }

                // Releases the connection whether or not the body was read to the end.
                httpGet.abort();

                if (downloadOK && handler != null) {
                    handler.sendMessage(handler.obtainMessage(11));
                }
            } catch (MalformedURLException e) {
                // failed attempt, retried by the loop
            } catch (IOException e) {
                // failed attempt, retried by the loop
            } catch (Exception e) {
                // failed attempt, retried by the loop
            } finally {
                // Runs after every attempt, so each retry reopens the file and builds a new
                // client.
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {

                    }
                }

                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {

                    }
                }

                if (httpClient != null) {
                    httpClient.getConnectionManager().shutdown();
                }
            }

        }

        // After three times retry,display a message to say the download job is
        // failed
        if (canDownload && !downloadOK && handler != null) {
            // Reached only when all three attempts ran out without success and without
            // interruption.
            handler.sendEmptyMessage(9);
        }
    }

    /**
     * Resolves a bare name inside this cache's directory; whether the file exists is not checked.
     */
    public final File getFile(String fileName) {
        return new File(dir.toString() + File.separator + fileName);
    }
}
