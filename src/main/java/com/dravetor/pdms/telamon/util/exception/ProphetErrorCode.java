/*
 * An enum that gives every failure case the service reports a fixed set of four values: a string
 * error code, a message text, an SLF4J log level and an HTTP status. Each constant passes these to
 * one of two constructors. The three-argument constructor passes Constants.INTERNAL_SERVER_ERROR
 * on to the four-argument one as the status, so entries that name no status report that one. The
 * four getters only read back what the constructor stored, and nothing in the enum formats, logs
 * or throws anything.
 */
package com.dravetor.pdms.telamon.util.exception;

import com.dravetor.pdms.telamon.util.Constants;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.event.Level;

/**
 * ProphetErrorCode为prophet中抛出异常时定义的统一异常码, 大致分为以下几类：
 * 1. 系统配置及对象错误(类型转换, NPE，变量未初始化)
 * 2. keyStone 问题（权限， workspace，hadoop user等）
 * 3. PAS 异常
 * 4. DateSource 问题（本地/hdfs IO 异常，数据读取异常，解析异常）
 * 5. 参数校验问题（目标 PRN，参数是否为空，JSON 解析等）
 * 6. 数据源校验问题（目标数据源是否存在，prn重复）
 * 7. Prophet任务逻辑问题（非分区表做不能回滚等）
 * 8. 数据源连接问题（如IO，JDBC等）
 * 9. Schema校验问题
 * 10. 数据预览失败问题
 * 11. 数据引入时Parquet相关问题
 * 12. 定时底层调度相关问题
 * 13. URI 相关问题
 * 14. Kafka 相关问题
 * 15. RTIDB 相关问题
 */
public enum ProphetErrorCode {

    // 系统配置及对象错误
    UNKNOWN_ERROR("0010001", "系统异常，请查看日志详情", Level.ERROR),
    /**
     * Codes are the prefix "001" followed by a four-digit sequence that rises by one per entry in
     * declaration order, so this one is 0010002 right after UNKNOWN_ERROR's 0010001. They are
     * strings, so the leading zeros stay part of the code.
     */
    SYSTEM_CONFIG_ERROR("0010002", "系统配置文件加载失败", Level.ERROR),
    KEYSTONE_ERROR("0010003", "访问 keystone 错误", Level.ERROR),
    KEYSTONE_GET_AUTH_USER_ERROR("0010004", "通过 keystone 无法获取用户信息", Level.ERROR),
    KEYSTONE_GET_WORKSPACE_ERROR("0010005", "通过 keystone 无法获取用户相关工作区信息", Level.ERROR),
    KEYSTONE_GET_WORKSPACE_ID_ERROR("0010006", "通过 keystone 无法获取 workspaceId", Level.ERROR),
    KEYSTONE_GET_WORKSPACE_YARN_RESOURCE_ERROR("0010007", "通过 KEYSTONE 无法获取 workspaceYarnResource", Level.ERROR),
    KEYSTONE_GET_WORKSPACE_MARK_ERROR("0010008", "通过 KEYSTONE 无法获取 workspaceMark", Level.ERROR),
    /**
     * One of two entries carrying Constants.FORBIDDEN_STATUS; the other is WORKSPACE_NOT_MATCH. A
     * missing permission and a workspace mismatch therefore give the same HTTP status but
     * different error codes.
     */
    PERMISSION_ERROR("0010009", "没有访问权限", Level.ERROR, Constants.FORBIDDEN_STATUS),
    USER_GET_AK_ERROR("0010010", "用户获取 accessKey 失败", Level.ERROR),
    /**
     * The only entry using Constants.AUTH_ERROR_STATUS, so a caller can tell a failed identity
     * lookup apart from a plain permission denial by status alone.
     */
    AUTH_ERROR("0010011", "权限认证失败，未成功获取用户信息", Level.ERROR, Constants.AUTH_ERROR_STATUS),
    WORKSPACE_NULL("0010012", "工作区间为空", Level.ERROR),
    WORKSPACE_NOT_MATCH("0010013", "工作区间不匹配", Level.ERROR, Constants.FORBIDDEN_STATUS),
    USER_ID_NULL("0010014", "访问 keystone, 获取用户 ID 为空", Level.ERROR),
    USER_NAME_NULL("0010015", "访问 keystone, 获取用户名为空", Level.ERROR),
    PWS_ERROR("0010016", "请求 PWS 错误", Level.ERROR),
    PAS_ERROR("0010017", "请求 pas 错误", Level.ERROR),
    PAS_LOG_ERROR("0010018", "获取 pas 日志失败", Level.ERROR),
    PAS_POD_STATUS_DIGEST_ERROR("0010019", "获取 pas pod status digest 失败", Level.ERROR),
    PAS_DELETE_INSTANCE_ERROR("0010020", "删除 pas 实例失败", Level.ERROR),
    PAS_TEMPLATE_ERROR("0010021", "获取 pas template 错误", Level.ERROR),
    PAS_START_ERROR("0010022", "PAS 启用失败", Level.ERROR),
    /**
     * Unlike the other keystone and user lookup failures around it, this one carries
     * Constants.BAD_REQUEST_STATUS rather than the internal-error default.
     */
    HADOOP_USER_NULL("0010023", "无法获取用户相关Hadoop user", Level.ERROR, Constants.BAD_REQUEST_STATUS),
    DEFAULT_FS_ERROR("0010024", "defaultFS语法错误", Level.ERROR),
    UGI_ERROR("0010025", "获取 UGI 错误", Level.ERROR),
    OPEN_FS_ERROR("0010026", "打开 FileSystem 失败", Level.ERROR),
    IO_ERROR("0010027", "IO 异常", Level.ERROR),
    READ_WRITE_ERROR("0010028", "读写文件失败", Level.ERROR),
    READ_DATA_ERROR("0010029", "读取文件失败", Level.ERROR),
    READ_NEXT_LINE_ERROR("0010030", "读取文件下一行失败", Level.ERROR),
    GET_INPUT_FILES_ERROR("0010031", "获取输入文件失败", Level.ERROR),
    /**
     * BAD_PARAMS here and BAD_REQUEST further down have the same message text and status but
     * different codes, so only the code tells them apart.
     */
    BAD_PARAMS("0010032", "参数错误", Level.ERROR, Constants.BAD_REQUEST_STATUS),
    /**
     * The message ends in a "{}" slot for the parameter's name. Nothing in this enum fills the
     * slot, so getErrorMsgKey returns it as written.
     */
    PARAMS_NULL("0010033", "参数不能为空：{}", Level.ERROR, Constants.BAD_REQUEST_STATUS),
    /**
     * Same slot as PARAMS_NULL. The message covers two rules at once, a missing value and a value
     * below zero, so zero itself is allowed.
     */
    PARAMS_NULL_OR_NEGATIVE("0010034", "参数不能为空且不能小于0：{}", Level.ERROR, Constants.BAD_REQUEST_STATUS),
    PRN_ERROR("0010035", "PRN 不合法, 请检查", Level.ERROR, Constants.BAD_REQUEST_STATUS),
    PRN_TYPE_ERROR("0010036", "目标PRN类型后缀不正确", Level.ERROR, Constants.BAD_REQUEST_STATUS),
    PRN_DUPLICATE("0010037", "prn 重复", Level.ERROR, Constants.BAD_REQUEST_STATUS),
    TARGET_PRN_ERROR("0010038", "指定的任务的目标PRN异常", Level.ERROR),
    TARGET_GROUP_PRN_ERROR("0010039", "指定任务的目标 groupPrn 异常", Level.ERROR, Constants.BAD_REQUEST_STATUS),
    TARGET_PRN_NOT_MATCH("0010040", "指定任务的目标 prn 和 groupPrn 不匹配", Level.ERROR, Constants.BAD_REQUEST_STATUS),
    JSON_ERROR("0010041", "JSON 错误", Level.ERROR, Constants.BAD_REQUEST_STATUS),
    BATCH_TABLE_GROUP_PRN_INCONSISTENCY("0010042", "批量的table应该属于同一个tableGroup", Level.ERROR, Constants.BAD_REQUEST_STATUS),
    /**
     * The only accepted pattern is written into the message itself. Changing the parsing pattern
     * elsewhere without editing this text would leave users with a wrong hint.
     */
    DATE_FORMAT_ERROR("0010043", "日期格式错误, 仅支持格式: yyyy-MM-dd'T'HH:mm:ss", Level.ERROR, Constants.BAD_REQUEST_STATUS),
    NULL_OBJECT_ERROR("0010044", "空指针异常", Level.ERROR),
    LINE_SEPARATOR_OR_COLUMN_SEPARATOR_NULL("0010045", "行分隔符或者列分隔符不能为空", Level.ERROR),
    COLUMN_SEPARATOR_NULL("0010046", "列分隔符不能为空", Level.ERROR),
    CLASS_CONVERT_ERROR("0010047", "类型转换错误", Level.ERROR),

    // not found
    RESOURCE_NOT_FOUND("0010048", "资源不存在", Level.ERROR, Constants.NOT_FOUND_STATUS),
    /**
     * Two "{}" slots, the element's kind first and its key second. A caller supplying arguments
     * must keep that order, because the slots are positional.
     */
    ELEMENT_NOT_FOUND("0010049", "元素 {} 主键 {} 不存在", Level.ERROR, Constants.NOT_FOUND_STATUS),
    BLOB_NOT_FOUND("0010050", "Blob 不存在, 请检查", Level.ERROR, Constants.NOT_FOUND_STATUS),
    CRON_JOB_NOT_FOUND("0010051", "定时任务不存在，请检查", Level.ERROR, Constants.NOT_FOUND_STATUS),
    FILE_DATA_NOT_FOUND("0010052", "文件元素不存在，请检查", Level.ERROR, Constants.NOT_FOUND_STATUS),
    GRAPH_NOT_FOUND("0010053", "图元素不存在，请检查", Level.ERROR, Constants.NOT_FOUND_STATUS),
    IMAGE_GROUP_NOT_FOUND("0010054", "图片组不存在，请检查", Level.ERROR, Constants.NOT_FOUND_STATUS),
    IMAGE_SET_NOT_FOUND("0010055", "图片集不存在，请检查", Level.ERROR, Constants.NOT_FOUND_STATUS),
    INSTANCE_NOT_FOUND("0010056", "Instance 不存在，请检查", Level.ERROR, Constants.NOT_FOUND_STATUS),
    JOB_NOT_FOUND("0010057", "指定的任务不存在，请检查", Level.ERROR, Constants.NOT_FOUND_STATUS),
    LOG_NOT_FOUND("0010058", "日志元素不存在，请检查", Level.ERROR, Constants.NOT_FOUND_STATUS),
    MODEL_GROUP_NOT_FOUND("0010059", "模型组不存在", Level.ERROR, Constants.NOT_FOUND_STATUS),
    MODEL_NOT_FOUND("0010060", "模型不存在", Level.ERROR, Constants.NOT_FOUND_STATUS),
    REPORT_NOT_FOUND("0010061", "报告元素不存在", Level.ERROR, Constants.NOT_FOUND_STATUS),
    STREAM_JOB_NOT_FOUND("0010062", "流任务不存在, 请检查", Level.ERROR, Constants.NOT_FOUND_STATUS),
    TABLE_GROUP_NOT_FOUND("0010063", "数据组不存在", Level.ERROR, Constants.NOT_FOUND_STATUS),
    TABLE_NOT_FOUND("0010064", "数据表不存在, 请检查", Level.ERROR, Constants.NOT_FOUND_STATUS),
    TARGET_TABLE_GROUP_NOT_FOUND("0010065", "目标数据组不存在，请检查", Level.ERROR, Constants.NOT_FOUND_STATUS),
    /**
     * Unlike the not-found entries above it, this one carries Constants.BAD_REQUEST_STATUS, so a
     * missing label reaches the client as a bad request rather than as not found.
     */
    LABEL_NOT_FOUND("0010066", "Label 不存在", Level.ERROR, Constants.BAD_REQUEST_STATUS),

    /**
     * The "already exists" entries from here down use Constants.BAD_REQUEST_STATUS.
     * Constants.CONFLICT appears only on the two database entries in the Web group.
     */
    RESOURCE_EXIST("0010067", "资源已存在", Level.ERROR, Constants.BAD_REQUEST_STATUS),
    /**
     * Mirrors ELEMENT_NOT_FOUND with the same two positional slots, kind then key, but with the
     * bad-request status instead of not found.
     */
    ELEMENT_EXIST("0010068", "元素 {} 主键 {} 已存在", Level.ERROR, Constants.BAD_REQUEST_STATUS),
    BLOB_EXIST("0010069", "Blob 已存在", Level.ERROR, Constants.BAD_REQUEST_STATUS),
    CRON_JOB_EXIST("0010070", "定时任务已存在", Level.ERROR, Constants.BAD_REQUEST_STATUS),
    FILE_DATA_EXIST("0010071", "文件元素已存在", Level.ERROR, Constants.BAD_REQUEST_STATUS),
    GRAPH_EXIST("0010072", "图元素已存在", Level.ERROR, Constants.BAD_REQUEST_STATUS),
    IMAGE_GROUP_EXIST("0010073", "图片组已存在", Level.ERROR, Constants.BAD_REQUEST_STATUS),
    IMAGE_SET_EXIST("0010074", "图片集已存在", Level.ERROR, Constants.BAD_REQUEST_STATUS),
    INSTANCE_EXIST("0010075", "Instance 已存在", Level.ERROR, Constants.BAD_REQUEST_STATUS),
    JOB_EXIST("0010076", "指定任务已存在", Level.ERROR, Constants.BAD_REQUEST_STATUS),
    LOG_EXIST("0010077", "日志已存在", Level.ERROR, Constants.BAD_REQUEST_STATUS),
    MODEL_GROUP_EXIST("0010078", "模型组已存在", Level.ERROR, Constants.BAD_REQUEST_STATUS),
    MODEL_EXIST("0010079", "模型已存在", Level.ERROR, Constants.BAD_REQUEST_STATUS),
    REPORT_EXIST("0010080", "报告元素已存在", Level.ERROR, Constants.BAD_REQUEST_STATUS),
    STREAM_JOB_EXIST("0010081", "流任务已存在", Level.ERROR, Constants.BAD_REQUEST_STATUS),
    TABLE_GROUP_EXIST("0010082", "数据组已存在", Level.ERROR, Constants.BAD_REQUEST_STATUS),
    TABLE_EXIST("0010083", "数据表已存在", Level.ERROR, Constants.BAD_REQUEST_STATUS),

    /**
     * Reported as Constants.NOT_FOUND_STATUS even though the job itself exists. Only its report is
     * missing.
     */
    JOB_NOT_CONTAIN_REPORT("0010084", "该任务没有报告", Level.ERROR, Constants.NOT_FOUND_STATUS),
    URL_NOT_FOUND("0010085", "指定URL不存在", Level.ERROR, Constants.NOT_FOUND_STATUS),

    HIVE_DRIVER_NOT_FOUND("0010086", "Hive Dirver 找不到", Level.ERROR),

    // 连接
    CONNECT_ERROR("0010087", "连接错误", Level.ERROR),
    FTP_CONNECT_ERROR("0010088", "FTP 连接超时，请检查FTP 服务运转是否正常", Level.ERROR),
    PAS_CONNECT_ERROR("0010089", "链接 pas 失败, 请检查信息", Level.ERROR),

    // job 相关
    PREVIEW_ERROR("0010090", "预览失败", Level.ERROR),
    HIVE_PREVIEW_ERROR("0010091", "预览失败：Hive执行sql语句失败", Level.ERROR),
    PREVIEW_IMAGE_SET_ERROR("0010092", "预览图片集失败", Level.ERROR),
    /**
     * Preview accepts parquet files only. This entry and FILE_TYPE_MUST_BE_PARQUET word the same
     * rule for preview and for files in general, under separate codes.
     */
    PREVIEW_TYPE_NOT_SUPPORT("0010093", "预览的文件需要为parquet格式", Level.ERROR, Constants.BAD_REQUEST_STATUS),
    GET_PARQUET_FILE_ERROR("0010094", "获取 parquet 文件信息失败", Level.ERROR, Constants.BAD_REQUEST_STATUS),
    JDBC_META_ERROR("0010095", "预览时，获取 JDBC Meta 信息失败", Level.ERROR),

    JDBC_ORIGIN_COLUMNS_ERROR("0010096", "获取原始建表语句中的建表 Columns 错误", Level.ERROR),
    HIVE_SCHEMA_ERROR("0010097", "Hive 获取数据表列名和类型错误", Level.ERROR),
    JDBC_SCHEMA_ERROR("0010098", "JDBC 获取数据表列名和类型错误", Level.ERROR),
    HIVE_PARAMETERS_ERROR("0010099", "构建 Hive 引入参数失败", Level.ERROR),
    JDBC_LOAD_TABLES_ERROR("0010100", "JDBC 引入 获取指定数据源 tables 失败", Level.ERROR),

    CANNOT_LOAD_INTO_HIVE_GROUP("0010101", "不能引入到 Hive 的数据组", Level.ERROR),
    SHOULD_LOAD_INTO_HIVE_GROUP("0010102", "应该引入到 Hive 的数据组", Level.ERROR),
    SOURCE_TYPE_NOT_SUPPORT("0010103", "数据引入源文件不支持", Level.ERROR, Constants.BAD_REQUEST_STATUS),
    JDBC_CREATE_SOURCE_ERROR("0010104", "创建 JDBC 数据源失败", Level.ERROR),
    PARTITION_SCHEMA_NOT_MATCH("0010105", "partition 的 schema 不是 table schema 的子集", Level.ERROR),
    PARTITION_TYPE_NOT_SUPPORT("0010106", "数据引入分区类型不支持", Level.ERROR, Constants.BAD_REQUEST_STATUS),
    /**
     * Covers a repartition operator asking for rollback. ROLLBACK_NOT_SUPPORT just below covers a
     * job on a non-partitioned table. Both give a bad request but under distinct codes.
     */
    PARTITION_OPERATOR_NOT_SUPPORT_ROLLBACK("0010107", "重分区算子不支持 rollback", Level.ERROR, Constants.BAD_REQUEST_STATUS),
    ROLLBACK_NOT_SUPPORT("0010108", "非分区表任务无法 rollback", Level.ERROR, Constants.BAD_REQUEST_STATUS),

    // 数据类型转换报错，只支持特定类型处理，不支持的抛出异常
    TYPE_NOT_SUPPORT("0010109", "类型不支持", Level.ERROR),
    EXPORT_JUST_SUPPORT_CSV("0010110", "导出类型仅支持 csv", Level.ERROR),
    EXTENSION_NOT_SUPPORT("0010111", "不支持的扩展格式", Level.ERROR),

    // parquet 相关问题
    FILE_TYPE_MUST_BE_PARQUET("0010112", "文件需要为parquet格式", Level.ERROR, Constants.BAD_REQUEST_STATUS),
    /**
     * The only entry whose level is Level.WARN rather than Level.ERROR. A caller that logs at
     * getErrorLevel would record empty files as warnings.
     */
    FILE_EMPTY("0010113", "文件内容为空", Level.WARN),

    // URI
    URI_ERROR("0010114", "URI 语法错误", Level.ERROR, Constants.BAD_REQUEST_STATUS),
    /**
     * The message names a comma as the expected separator between URIs. Unlike URI_ERROR and
     * HOST_URI_ERROR around it, this entry keeps the internal-error default status.
     */
    URI_SEPARATOR_ERROR("0010115", "URI分隔符错误(不为,)", Level.ERROR),
    HOST_URI_ERROR("0010116", "Host URI 语法错误", Level.ERROR, Constants.BAD_REQUEST_STATUS),

    UPLOAD_ERROR("0010117", "上传到 HDFS 错误", Level.ERROR),
    UPLOAD_FILE_NOT_FOUND("0010118", "找不到指定文件，请检查后重试", Level.ERROR),
    PARQUET_ERROR("0010119", "获取 Parquet 信息失败", Level.ERROR),
    PARQUET_TYPE_NOT_SUPPORT("0010120", "不支持的 parquet 字段类型", Level.ERROR),
    GRAPH_LOAD_MISSING_ID("0010121", "未指定主键字段，无法引入", Level.ERROR, Constants.BAD_REQUEST_STATUS),
    GRAPH_LOAD_MISSING_START("0010122", "未指定起点字段，无法引入", Level.ERROR, Constants.BAD_REQUEST_STATUS),
    GRAPH_LOAD_MISSING_END("0010123", "未指定终点字段，无法引入", Level.ERROR, Constants.BAD_REQUEST_STATUS),
    GRAPH_LOAD_SCHEMA_TYPE_ERROR("0010124", "起/终点字段类型不一致，无法引入", Level.ERROR, Constants.BAD_REQUEST_STATUS),
    GRAPH_LOAD_PROPERTY_ERROR("0010125", "边关系表起点字段和节点表的主键字段相同，无法引入", Level.ERROR, Constants.BAD_REQUEST_STATUS),
    GRAPH_LOAD_MISSING_COLUMN("0010126", "指定的边关系表主属性不存在，请检查", Level.ERROR, Constants.BAD_REQUEST_STATUS),
    PARSE_FILE_ERROR("0010127", "文件解析失败", Level.ERROR),
    SCHEDULE_CONFIG_ERROR("0010128", "定时配置错误, 请检查", Level.ERROR),
    CRON_JOB_SCHEDULE_ERROR("0010129", "定时任务调度失败", Level.ERROR),
    CRON_JOB_DELETE_ERROR("0010130", "定时任务删除失败", Level.ERROR),
    CRON_JOB_RUN_ERROR("0010131", "定时任务运行失败", Level.ERROR),
    CRON_JOB_OPERATOR_ERROR("0010132", "定时任务操作失败", Level.ERROR),
    STREAM_JOB_STOP_ERROR("0010133", "流任务停用失败", Level.ERROR),
    SCHEMA_ERROR("0010134", "schema 错误，请检查后重试", Level.ERROR),
    /**
     * The message says a column name may not contain spaces, even though the constant name speaks
     * of an empty column.
     */
    SCHEMA_COLUMN_EMPTY_ERROR("0010135", "schema 错误：字段名不能包含空格", Level.ERROR),
    /**
     * The "{}" slot takes the unsupported type's name. This entry has no status argument, so it
     * reports the internal-error default even though the input is at fault.
     */
    SCHEMA_TYPE_NOT_SUPPORT("0010136", "schema 错误：暂不支持该类型：{}", Level.ERROR),
    SCHEMA_NOT_MATCH("0010137", "schema 不匹配", Level.ERROR, Constants.BAD_REQUEST_STATUS),
    SCHEMA_NULL("0010138", "schema 为空", Level.ERROR, Constants.BAD_REQUEST_STATUS),
    SCHEMA_DUPLICATE_COLUMNS("0010139", "schema 列重复", Level.ERROR, Constants.BAD_REQUEST_STATUS),
    /**
     * An expired export file and a missing one both carry Constants.NOT_FOUND_STATUS. Only the
     * code separates the two.
     */
    TABLE_EXPORT_FILE_EXPIRED("0010140", "数据表导出文件过期", Level.ERROR, Constants.NOT_FOUND_STATUS),
    TABLE_EXPORT_FILE_NOT_FOUND("0010141", "数据表导出文件不存在", Level.ERROR, Constants.NOT_FOUND_STATUS),
    MODEL_META_ERROR("0010142", "获取模型 meta 信息失败", Level.ERROR),
    REPORT_LINK_NOT_FOUND("0010143", "报告链接不存在，请重新运行再查看", Level.ERROR),
    REPORT_CONTENT_ERROR("0010144", "报告不存在或已被删除，请重新运行再查看结果", Level.ERROR),
    DELETE_DATA_NOT_FOUND("0010145", "找不到删除目标，可能它已经被删除，请刷新重试", Level.ERROR, Constants.NOT_FOUND_STATUS),
    DELETE_DATA_IS_IMPORTING("0010146", "无法删除引入中的数据，请先停止引入再试", Level.ERROR),
    /**
     * Its code contains a hyphen, unlike the all-digit codes around it, so it cannot be parsed as
     * a number. The sequence carries on with 0010147 on the next entry.
     */
    DELETE_IMAGESET_ERROR_IMAGES_REFERENCED("001-395", "该图片集下有图片被图片组引用，无法删除", Level.ERROR),

    // 创建失败
    CREATE_ERROR("0010147", "创建失败", Level.ERROR),
    CREATE_CRON_JOB_ERROR("0010148", "创建定时任务失败", Level.ERROR),
    ES_IMAGES_MISSING("0010149", "向图片组中引入图片列表时，ES 中只存在部分图片", Level.ERROR),
    IMAGE_GROUP_NULL("0010150", "图片组为空，无法打包", Level.ERROR),
    IMAGE_GROUP_PACKAGE_ERROR("0010151", "图片组打包失败", Level.ERROR),
    /**
     * A bad request because the element type has no size calculation, not because storage could
     * not be read.
     */
    NOT_SUPPORT_CAL_SIZE("0010152", "不支持计算该元素占用存储", Level.ERROR, Constants.BAD_REQUEST_STATUS),
    DOWNLOAD_REPORT_ERROR("0010153", "下载任务报告，无法实例化报告对应对象", Level.ERROR),
    DATABASE_TYPE_CONVERT_ERROR("0010154", "数据类型转换失败", Level.ERROR),
    /**
     * The status is Constants.SERVICE_UNAVAILABLE. It signals that the index metadata is
     * temporarily unavailable, as opposed to the default 500.
     */
    UPDATE_META_MERGE_OBJECT_ERROR("0010155", "更新对象合并属性错误(update prnIndex meta unavailable)", Level.ERROR, Constants.SERVICE_UNAVAILABLE),
    GUESS_LINE_SEPARATOR_ERROR("0010156", "推断行分隔符错误", Level.ERROR),

    // Web
    NO_HANDLER_FOUND("0010157", "请求 Handler 找不到", Level.ERROR, Constants.NOT_FOUND_STATUS),
    INTERNAL_SERVER_ERROR("0010158", "网络错误", Level.ERROR),
    /**
     * With DATABASE_UNIQUE_ERROR below, these are the only two entries with Constants.CONFLICT, so
     * any database failure reported through DATABASE_ERROR reaches the client as a conflict.
     */
    DATABASE_ERROR("0010159", "数据库错误", Level.ERROR, Constants.CONFLICT),
    DATABASE_UNIQUE_ERROR("0010160", "数据库中存在重复主键", Level.ERROR, Constants.CONFLICT),
    BAD_REQUEST("0010161", "参数错误", Level.ERROR, Constants.BAD_REQUEST_STATUS),
    RESOURCE_STATUS_ERROR("0010162", "元素状态错误", Level.ERROR),

    DELETE_MODEL_GROUP_ERROR_MODELS_REFERENCED("0010163", "该模型组下存在模型，无法删除", Level.ERROR),
    DELETE_TABLE_GROUP_ERROR_TABLES_REFERENCED("0010164", "该数据组下存在数据表，无法删除", Level.ERROR),
    /**
     * This and the next two entries are the only users of Constants.METHOD_NOT_ALLOWED,
     * UNSUPPORTED_MEDIA and NOT_ACCEPTABLE respectively. That gives HTTP-level failures their
     * matching status.
     */
    REQUEST_METHOD_NOT_ALLOWED("0010165", "HTTP 请求方式不支持", Level.ERROR, Constants.METHOD_NOT_ALLOWED),
    REQUEST_UNSUPPORTED_MEDIA("0010166", "HTTP 请求 Content-Type 错误", Level.ERROR, Constants.UNSUPPORTED_MEDIA),
    RESPONSE_NOT_ACCEPTABLE("0010167", "返回 Response Body JSON 错误", Level.ERROR, Constants.NOT_ACCEPTABLE),
    REQUEST_MISSING_PATH_VARIABLE("0010168", "请求路径中变量缺失", Level.ERROR),
    REQUEST_MISSING_PARAMETERS("0010169", "请求参数缺失", Level.ERROR, Constants.BAD_REQUEST_STATUS),
    CONVERSION_NOT_SUPPORT("0010170", "Spring 接口注入异常", Level.ERROR),
    TYPE_MISSING("0010171", "类型不匹配", Level.ERROR),
    REQUEST_BODY_ERROR("0010172", "请求 Body Json 异常", Level.ERROR, Constants.BAD_REQUEST_STATUS),
    RESPONSE_BODY_ERROR("0010173", "返回 Body Json 异常", Level.ERROR),
    REQUEST_METHOD_ARGUMENT_NOT_VALID("0010174", "接口数据验证异常", Level.ERROR, Constants.BAD_REQUEST_STATUS),
    MISSING_SERVLET_REQUEST_PART("0010175", "上传文件时，指定文件不存在", Level.ERROR, Constants.BAD_REQUEST_STATUS),
    SERVER_BIND_ERROR("0010176", "服务端绑定异常", Level.ERROR),

    // BLOCKING
    ASYNC_REQUEST_TIMEOUT("0010177", "异步请求超时", Level.ERROR, Constants.SERVICE_UNAVAILABLE),

    // JDBC
    JDBC_LOAD_TABLE_EMPTY_ERROR("0010178", "访问的数据库没有数据表或者该数据库不存在", Level.ERROR),
    JDBC_PARAM_ERROR("0010179", "JDBC引入参数错误", Level.ERROR),

    // KEYSTONE
    KEYSTONE_GET_WORKSPACE_NAMESPACE_ERROR("0010180", "通过 keystone 无法获取 workspaceNamespace", Level.ERROR),

    // 类实例化错误
    CLASS_INSTANTIATION_ERROR("0010181", "类实例化错误 {}", Level.ERROR),

    // 报告
    JOB_REPORT_NOT_FOUND("0010182", "元素报告不存在", Level.ERROR, Constants.NOT_FOUND_STATUS),

    /**
     * The "{}" slot takes the resources that were filtered out. It is reported as a bad request
     * even though part of the batch may have been handled.
     */
    BATCH_DELETE_FILTERED_ERROR("0010183", "批量删除部分资源被过滤: {}", Level.ERROR, Constants.BAD_REQUEST_STATUS),
    BATCH_DELETE_PRNS_NULL_ERROR("0010184", "批量删除PRN列表为空", Level.ERROR, Constants.BAD_REQUEST_STATUS),
    /**
     * Deletion is refused while the reference count is above zero. Only a count of exactly zero
     * lets the delete go ahead.
     */
    NON_ZERO_REF_COUNT_DELETE_ERROR("0010185", "引用计数不为零，删除失败",Level.ERROR, Constants.BAD_REQUEST_STATUS),

    JSON_FILE_ERROR("0010186", "Json 文件错误", Level.ERROR, Constants.BAD_REQUEST_STATUS),
    DUPLICATE_SOURCE_RELATION("0010187", "重复设置来源关系", Level.ERROR, Constants.BAD_REQUEST_STATUS),

    // RTIDB
    RTIDB_CONNECT_ERROR("0010188", "RTIDB 连接错误", Level.ERROR),
    /**
     * The "[{}]" slot takes the table name. The Rtidb entries below use the same bracket style and
     * add slots in order, with table first and column second.
     */
    RTIDB_TABLE_NOT_FOUND("0010189", "Rtidb 表 [{}] 不存在，请检查", Level.ERROR, Constants.NOT_FOUND_STATUS),
    RTIDB_TABLE_SCHEMA_EMPTY_ERROR("0010190", "Rtidb 表 [{}] schema 为空", Level.ERROR, Constants.BAD_REQUEST_STATUS),
    RTIDB_TABLE_SCHEMA_COLUMN_NOT_MATCH("0010191", "Rtidb 表 [{}] schema 列数不匹配", Level.ERROR, Constants.BAD_REQUEST_STATUS),
    RTIDB_TABLE_COLUMN_NOT_EXIST("0010192", "Rtidb 表 [{}] 指定列 [{}] 不存在", Level.ERROR, Constants.NOT_FOUND_STATUS),
    /**
     * Four positional slots: table, column, the column's actual schema, then the schema it was
     * compared with. Swapping the last two arguments would reverse the message's meaning.
     */
    RTIDB_TABLE_COLUMN_SCHEMA_NOT_MATCH("0010193", "Rtidb 表 [{}] 指定列 [{}] schema [{}] 与 schema [{}] 不匹配", Level.ERROR, Constants.BAD_REQUEST_STATUS),

    STREAM_JOB_HAS_RUNNING_JOB("0010194", "流任务 [{}] 依旧有任务 [{}] 在运行, 不能删除", Level.ERROR),

    // JOB
    EMPTY_INPUT_URLS_BY_FILTER("0010195", "因为后缀过滤，Input被处理为空", Level.ERROR, Constants.BAD_REQUEST_STATUS),

    INVALID_TYPE_IN_HIVE_PARTITION("0010196", "Hive的分区字段不支持此类型 [{}], 无法预览和引入", Level.ERROR, Constants.BAD_REQUEST_STATUS),

    FTP_LOGIN_ERROR("0010197", "FTP 登录错误，请检查FTP的用户名或密码", Level.ERROR, Constants.BAD_REQUEST_STATUS),
    LIST_FILE_ERROR("0010198", "获取文件列表失败，请检查 URI 地址和权限", Level.ERROR),
    READ_FILE_ERROR("0010199", "读取文件失败，请检查文件权限是否正确", Level.ERROR),

    PRN_EXIST("0010200", "元素已经存在，建议修改名称后重试", Level.ERROR, Constants.BAD_REQUEST_STATUS),

    EMPTY_INPUT_DIR("0010201", "输入数据的目录为空, 无法引入", Level.ERROR),

    RTIDB_TIMESTAMP_COLUMN_NOT_FOUND("0010202", "Rtidb 表 [{}] timestamp 列 [{}] 不存在", Level.ERROR, Constants.NOT_FOUND_STATUS),
    /**
     * Three slots: table, column, then the column's actual type. The message limits the accepted
     * types to Timestamp and Int64. It carries Constants.NOT_FOUND_STATUS like the missing-column
     * entry above it.
     */
    RTIDB_TIMESTAMP_COLUMN_TYPE_ERROR("0010203", "Rtidb 表 [{}] timestamp 列 [{}] 类型错误只支持 Timestamp 和 Int64 类型, 类型为 [{}]", Level.ERROR, Constants.NOT_FOUND_STATUS),
    /**
     * Three slots: table, then the Rtidb column, then the schema column found at the same
     * position.
     */
    RTIDB_COLUMN_ORDER_ERROR("0010204", "Rtidb 表 [{}] 列顺序和指定 schema 不匹配, Rtidb 列 [{}] 对应 schema 列为 [{}]", Level.ERROR, Constants.BAD_REQUEST_STATUS),

    UPLOAD_FILE_SUFFIX_NOT_ALLOWED("0010205", "上传文件的后缀名不被允许", Level.ERROR, Constants.BAD_REQUEST_STATUS),

    HIVE_LOAD_SQL_AND_PARTITIONS_SET("0010206", "Hive 引入参数中SQL与Partitions参数不能同时设置", Level.ERROR, Constants.BAD_REQUEST_STATUS),
    HIVE_LOAD_SQL_AND_PARTITIONS_EMPTY("0010207", "Hive 引入参数中SQL与Partitions参数不能同时为空", Level.ERROR, Constants.BAD_REQUEST_STATUS),
    /**
     * The message states the rule for each entry in Partitions: one '=' with non-blank text on
     * both sides. For example, "region=east" passes, while "region=" and "=east" break it.
     */
    HIVE_LOAD_SQL_PARTITIONS_LIST_INVALID("0010208", "Hive 引入参数中Partitions参数不合法: [{}] 应该包含一个等号而且等号左右两边不能为空白",
        Level.ERROR, Constants.BAD_REQUEST_STATUS),
    /**
     * The "[{}]" slot takes the rejected SQL text itself, so whatever fills it ends up inside the
     * message.
     */
    SQL_INVALID("0010209", "SQL 非法: [{}]", Level.ERROR, Constants.BAD_REQUEST_STATUS),

    UPLOAD_FILE_SUFFIX_SETTINGS_ERROR("0010210", "从配置中心获取上传文件的后缀名时报错", Level.ERROR, Constants.BAD_REQUEST_STATUS),
    PATH_NOT_FOUND("0010211", "找不到指定路径 [{}]，请检查后重试", Level.ERROR),
    PATH_NOT_DIRECTORY("0010212", "指定路径 [{}] 不是文件夹", Level.ERROR),
    STREAM_TABLE_EXIST("0010213", "指定流表 [{}] 已存在", Level.ERROR, Constants.BAD_REQUEST_STATUS),

    EXPORT_URI_ERROR("0010214", "导出路径错误", Level.ERROR, Constants.BAD_REQUEST_STATUS),
    EXPORT_URI_NOT_SUPPORT_SCHEMA("0010215", "导出路径不支持带 schema 信息", Level.ERROR, Constants.BAD_REQUEST_STATUS),

    // LDB
    KEYSTONE_GET_LDB_USER_NULL("0010216", "通过 keystone 获取 ldb 用户信息为空", Level.ERROR),
    KEYSTONE_GET_LDB_USER_ERROR("0010217", "通过 keystone 无法获取 ldb 用户信息", Level.ERROR),

    REQUEST_PARAMS_NOT_VALID_ERROR("0010218", "请求参数不合法", Level.ERROR),

    // datasource
    DATASOURCE_CONNECT_FAILED("0010219", "数据源连接失败", Level.ERROR),
    DATASOURCE_EXIST("0010220", "数据源名称已存在", Level.ERROR),

    // Kafka
    LIST_KAFKA_TOPICS_ERROR("0010221", "get topics list error", Level.ERROR),
    KAFKA_TOPIC_EXIST("0010222", "kafka topic already exists", Level.ERROR),
    KAFKA_TOPIC_NOT_EXIST("0010223", "kafka topic not exists", Level.ERROR),

    RTIDB_TABLE_EXIST("0010224", "rtidb table already exists", Level.ERROR),
    RTIDB_TABLE_NOT_EXIST("0010225", "rtidb table not exists", Level.ERROR),
    RTIDB_TABLE_CREATE_ERROR("0010226", "create rtidb error", Level.ERROR),
    DATASOURCE_NOT_EXIST("0010227", "数据源不存在", Level.ERROR),
    HDFS_ERROR("0010228", "HDFS访问异常", Level.ERROR),

    DELETE_INSTANCE_GROUP_ERROR_INSTANCES_REFERENCED("0010229", "该样本组下存在样本，无法删除", Level.ERROR),

    /**
     * The "[{}]" slot takes the upper limit, not the number of URLs actually supplied.
     */
    FILE_SOURCE_URL_EXCEEDS_LIMIT("0010230", "引入数据源URL数量大于上限[{}]", Level.ERROR, Constants.BAD_REQUEST_STATUS),

    CONFIG_CENTER_ERROR("0010231", "get config from config-center error", Level.ERROR, Constants.BAD_REQUEST_STATUS),

    RTIDB_TABLE_DELETE_ERROR("0010232", "delete rtidb table error", Level.ERROR),

    UPLOAD_JAR_ERROR("0010233", "upload jar error", Level.ERROR),
    /**
     * The message text here is in English, while most entries use Chinese. Its slot takes the
     * schema's name.
     */
    RTIDB_SCHEMA_NOT_SUPPORT("0010234", "schema {} is not support on jvm platform", Level.ERROR, Constants.BAD_REQUEST_STATUS),

    /**
     * The last constant, ending the list with a semicolon. The codes reach 0010235 here.
     */
    PRN_NOT_EXIST("0010235", "元素不存在，建议修改后重试", Level.ERROR, Constants.BAD_REQUEST_STATUS);


    /**
     * Static fields of an enum are initialised after its constants, so the constructors cannot use
     * this logger.
     */
    private static final Logger log = LoggerFactory.getLogger(ProphetErrorCode.class);
    /**
     * Kept as a String so the leading zeros survive. Read as an int, "0010001" would become 10001.
     */
    private String errorCode;
    /**
     * HTTP status returned with this error, one of the Constants statuses.
     */
    private Integer httpCode;
    /**
     * Holds the message text itself, not a lookup key. The "{}" slots in some entries are returned
     * unfilled.
     */
    private String errorMsgKey;
    /**
     * An SLF4J event Level, exposed so a caller can choose how severely to log this error.
     */
    private Level errorLevel;

    /**
     * Arguments come in the order code, message, level, status, which differs from the order the
     * fields are declared in. Entries that name a status pass it fourth. No method here changes
     * these fields after construction.
     */
    ProphetErrorCode(String errorCode, String errorMsgKey, Level errorLevel, Integer httpCode) {
        this.errorCode = errorCode;
        this.errorMsgKey = errorMsgKey;
        this.errorLevel = errorLevel;
        this.httpCode = httpCode;
    }

    /**
     * Used by every entry that lists no status.
     */
    ProphetErrorCode(String errorCode, String errorMsgKey, Level errorLevel) {
        // Delegates so that all assignments happen in one place. For example, IO_ERROR passes
        // three values and ends with Constants.INTERNAL_SERVER_ERROR as its status.
        this(errorCode, errorMsgKey, errorLevel, Constants.INTERNAL_SERVER_ERROR);
    }

    /**
     * Returns the stored string unchanged; for example, PERMISSION_ERROR gives "0010009".
     */
    public String getErrorCode() {
        return errorCode;
    }

    /**
     * For three-argument entries such as PAS_ERROR this is Constants.INTERNAL_SERVER_ERROR.
     * Otherwise it is whatever Constants value the entry named.
     */
    public Integer getHttpCode() {
        return httpCode;
    }

    /**
     * Returns the raw text with any "{}" slots left in place; for example, ELEMENT_NOT_FOUND still
     * contains both of its slots.
     */
    public String getErrorMsgKey() {
        return errorMsgKey;
    }

    /**
     * Level.ERROR for every entry except FILE_EMPTY, which returns Level.WARN.
     */
    public Level getErrorLevel() {
        return errorLevel;
    }
}
