package com.dravetor.pdms.telamon.v1.rest.request;

import com.dravetor.pdms.telamon.enumeration.ElementType;

/**
 * 文件数据引入请求: a file kept whole as a FileData. Its source, target and checks are FileRequest's.
 */
public class FileDataLoadRequest extends FileRequest {
    /**
     * Replaces FileRequest's Table, so this load produces a FileData.
     */
    @Override
    public ElementType getDataType() {
        return ElementType.FileData;
    }
}
