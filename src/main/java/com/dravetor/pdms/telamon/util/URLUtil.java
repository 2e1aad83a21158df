package com.dravetor.pdms.telamon.util;

import com.dravetor.pdms.telamon.util.exception.ProphetErrorCode;
import com.dravetor.pdms.telamon.util.exception.ProphetException;
import com.google.common.collect.Lists;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.collections4.trie.PatriciaTrie;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.StringUtils;

public class URLUtil {
    private static final Logger log = LoggerFactory.getLogger(URLUtil.class);

    /**
     * Drops every URL that is a proper string prefix of another, plus later duplicates; for
     * example, "a,ab,a" gives "ab".
     */
    public static String filterPrefixUri(String url) {
        if (StringUtils.isEmpty(url)) {
            return url;
        }
        PatriciaTrie<Integer> pt = new PatriciaTrie<>();
        // Splitting on "," drops trailing empty entries, so "a,b," becomes two URLs.
        String[] uriList = url.split(Constants.URL_DELIMITER);
        Boolean[] uriIsRepeat = new Boolean[uriList.length];
        List<String> result = new ArrayList<>();
        // add to trie
        for (int i = 0; i < uriList.length; i++) {
            // Only the first occurrence is stored; later duplicates are marked repeated right
            // away.
            if (pt.get(uriList[i]) == null) {
                pt.put(uriList[i], i);
                uriIsRepeat[i] = false;
            } else {
                uriIsRepeat[i] = true;
            }
        }
        // find prefix
        for (int i = 0; i < uriList.length; i++) {
            String uri = uriList[i];
            // prefixMap returns stored keys that start with uri; any other than uri itself is
            // longer, so uri is a prefix of it and is marked.
            for (Map.Entry<String, Integer> entry : pt.prefixMap(uri).entrySet()) {
                // Skips the entry that is uri itself so a URL never removes itself.
                if (uri.equals(entry.getKey())) {
                    continue;
                }
                uriIsRepeat[i] = true;
            }
        }
        // filter result
        for (int i = 0; i < uriIsRepeat.length; i++) {
            if (!uriIsRepeat[i]) {
                result.add(uriList[i]);
            }
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < result.size(); i++) {
            if (i == 0) {
                sb.append(result.get(i));
            } else {
                sb.append(Constants.URL_DELIMITER + result.get(i));
            }
        }
        String resultUrl = sb.toString();
        // Logs only when something was removed.
        if (!url.equals(resultUrl)) {
            log.warn("origin url {}, result url {}", url, resultUrl);
        }
        return resultUrl;
    }

    /**
     * Encodes a value for a query string as UTF-8, for example "a b" as "a+b".
     */
    public static String encode2UTF8(String value) {
        try {
            return URLEncoder.encode(value, StandardCharsets.UTF_8.name());
        } catch (UnsupportedEncodingException e) {
            throw new ProphetException(ProphetErrorCode.UNKNOWN_ERROR, e);
        }
    }

    /**
     * url 支持多个，用 , 分割
     */
    public static String encodeFtpUserInfo(String url) {
        if (url == null) {
            return null;
        }

        // Each comma-separated URL is encoded separately and rejoined with the same delimiter.
        List<String> urls = Lists.newArrayList(url.split(Constants.URL_DELIMITER));
        List<String> urlWithUserInfoEncode = urls.stream().map(u -> encodeSingleFtpUserInfo(u)).collect(Collectors.toList());

        return String.join(Constants.URL_DELIMITER, urlWithUserInfoEncode);
    }

    /**
     * url 支持 ftp://[user]:[password]@[host]:[port]/[path]
     * user, password 需要 encode
     */
    private static String encodeSingleFtpUserInfo(String url) {
        if (url == null) {
            return null;
        }

        // Non-ftp schemes pass through unchanged; the check is a plain prefix match, so "ftps"
        // also qualifies.
        if (!url.startsWith("ftp")) {
            return url;
        }

        int firstIndex = url.indexOf("://");
        // Uses the last '@' so a password containing '@' stays inside the user info.
        int lastIndex = url.lastIndexOf("@");

        if (firstIndex >= 0 && lastIndex >= 0) {
            String userInfo = url.substring(firstIndex + 3, lastIndex);
            // Limit 2 keeps any further colons in the password; user info without a colon is a
            // user alone.
            String[] userPasswordInfo = userInfo.split(":", 2);
            // A '/' in the user means the '@' stands in the path and there is no user info.
            if (userPasswordInfo[0].contains("/")) {
                return url;
            }
            try {
                String encodeUserInfo = URLEncoder.encode(userPasswordInfo[0], StandardCharsets.UTF_8.name());
                if (userPasswordInfo.length > 1) {
                    encodeUserInfo += ":" + URLEncoder.encode(userPasswordInfo[1], StandardCharsets.UTF_8.name());
                }

                // Only the authority's user info is swapped, not the same text elsewhere.
                return url.substring(0, firstIndex + 3) + encodeUserInfo + url.substring(lastIndex);
            } catch (UnsupportedEncodingException e) {
                log.error("unsupported utf8 encoding", e);
                // UTF-8 is always supported, so this branch is not expected to run.
                throw new ProphetException(ProphetErrorCode.UNKNOWN_ERROR, e);
            }
        }

        return url;
    }
}
