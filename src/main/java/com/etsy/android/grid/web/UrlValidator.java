package com.etsy.android.grid.web;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class UrlValidator {
    /**
     * 判断Url是否为本地文件或格式正常的链接，空Url返回false
     *
     * @param url 带验证url
     * @return 验证结果
     */
    public static boolean isLocalOrValidUrl(String url) {
        if (TextUtils.isEmpty(url)) return false;

        if (url.startsWith("file:///")) {
            return true;
        } else {
            try {
                Matcher matcher = Pattern.compile(
                        "(?<=http://|\\.)[^.]*?\\.(com.cn|com|cn|net|org|biz|info|cc|tv)",
                        Pattern.CASE_INSENSITIVE).matcher(url);
                matcher.find();

                String host = matcher.group();

                int hostIndex = url.indexOf(host);

                String otherParams = url.substring(hostIndex + host.length());

                // 判断是否是正常的链接（是否有截断的url）
                return !otherParams.matches("([^\\/|?].*|[\\w+|\\w+\\.]*?\\/\\/[\\w+|\\w+\\.]*?)");

            } catch (Exception e) {
            }
        }

        // Reached when nothing matched and group() threw, so a url without a listed suffix counts
        // as valid.
        return true;
    }
}
