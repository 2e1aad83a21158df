/*
 * Builds file-based data source descriptors from either a request's file source or a
 * weak-reference table; isWeakReference tells which factory produced an instance, and fields the
 * chosen factory does not set remain null.
 */
package com.dravetor.pdms.telamon.v1.rest.response.source;

import com.dravetor.pdms.telamon.enumeration.Protocol;
import com.dravetor.pdms.telamon.enumeration.StorageFormat;
import com.dravetor.pdms.telamon.model.Table;
import com.dravetor.pdms.telamon.util.ParamCheckUtils;
import com.dravetor.pdms.telamon.v1.rest.request.FileRequest;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Builder
@NoArgsConstructor
@AllArgsConstructor
@Data
public class FileDataSource extends BaseDataSource {
    public static final String identity = "FILE";

    private Protocol protocol;

    private String url;

    private String encoding;

    private String user;

    private Boolean isWeakReference;

    private StorageFormat fileType;

    private String originFileName;

    public static FileDataSource newInstance(FileRequest.FileSource source) {
        ParamCheckUtils.checkObjectNotNull(source, "source");

        FileDataSource res = builder()
                .encoding(source.getEncoding())
                .fileType(source.getFileType())
                .protocol(source.getProtocol())
                .url(source.getUrl())
                .user("")
                .isWeakReference(false)
                .build();
        // A LOCAL origin overrides the request protocol and keeps the original file name; any
        // other origin, null included, leaves the request protocol in place and originFileName
        // null.
        if (Protocol.LOCAL.equals(source.getOriginSourceProtocol())) {
            res.setProtocol(source.getOriginSourceProtocol());
            res.setOriginFileName(source.getOriginFileName());
        }
        return res;
    }

    public static FileDataSource newInstance(Table table) {
        ParamCheckUtils.checkObjectNotNull(table, "table");
        // Only tables flagged as weak references pass this check. Protocol is always HDFS here,
        // and encoding, user and originFileName stay null.
        ParamCheckUtils.checkTrue(table.getWeakReference(), "weakReference == false");
        return builder()
                .isWeakReference(true)
                .fileType(table.getStorageFormat())
                .url(table.getUrl())
                .protocol(Protocol.HDFS)
                .build();
    }
}
