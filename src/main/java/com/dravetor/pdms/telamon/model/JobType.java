/*
 * Enumerates the import, streaming and export job kinds, each tied to a fixed integer code passed
 * to the private constructor.
 */
package com.dravetor.pdms.telamon.model;

public enum JobType {
    IMPORT_FROM_DATABASE(1),
    IMPORT_FROM_HDFS(2),
    IMPORT_FROM_FTP(3),
    IMPORT_FROM_HTTP(4),
    IMPORT_FROM_FILE(5),
    IMPORT_FROM_IMAGESET(6),  // 从其他imageset 导入数据
    STREAM_KAFKA_TO_HDFS(7),  // kafka消费数据
    IMPORT_TO_RTIDB(8),
    STREAM_KAFKA_TO_RTIDB(9), // kafka导入数据到rtidb
    EXPORT_TO_CSV(10), // 导出图像集到hdfs的csv中
    IMPORT_FROM_MODEL(11), // 通过模型对图像集进行特征提取，生成特征imageset
    IMPORT_FROM_FILEDATA(12), // 通过文件流生成图像集
    EXPORT_TO_IMAGE_ZIP(13), // 通过图像集导出标注图片压缩包
    IMPORT_GRAPH(14), // 导入图数据
    IMPORT_FROM_HIVE(15);

    JobType(Integer value) {
        this.value = value;
    }

    /**
     * Codes run from 1 to 15 in declaration order, so IMPORT_FROM_HIVE, for example, holds 15.
     */
    private Integer value;
}
