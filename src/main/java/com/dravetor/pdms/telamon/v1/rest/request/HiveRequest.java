/*
 * Carries a request to load data from a Hive source into a target table, plus the job and audit
 * metadata derived from it. valid() null-checks the source and target and then delegates to their
 * own valid methods; validV2() runs that and also requires exactly one of sql or partitions. The
 * object name and id both come from the target's PRN string, and the module from the source.
 * Protocol, element type and load type are fixed constants.
 */
package com.dravetor.pdms.telamon.v1.rest.request;

import com.dravetor.pdms.telamon.enumeration.ElementType;
import com.dravetor.pdms.telamon.enumeration.Protocol;
import com.dravetor.pdms.telamon.model.audit.enumeration.DataLoadType;
import com.dravetor.pdms.telamon.model.audit.job.IDataLoadRequest;
import com.dravetor.pdms.telamon.util.ParamCheckUtils;
import com.dravetor.pdms.telamon.util.exception.ProphetErrorCode;
import com.dravetor.pdms.telamon.util.exception.ProphetException;
import com.dravetor.pdms.telamon.v1.rest.request.data.Target;
import com.dravetor.pdms.telamon.v1.util.PRN;
import com.google.common.collect.Sets;

import io.swagger.annotations.ApiModelProperty;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.ToString;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

/**
 * @desc: hive 同步请求
 */
@Data
public class HiveRequest implements JobRequest, IDataLoadRequest {
    @ApiModelProperty(required = true, value = "数据源")
    private HiveSource dataSource;

    @ApiModelProperty(required = true, value = "数据目标")
    private Target dataTarget;

    private Map<String, String> config;

    private boolean splitPartitionedTable; // 是否 切分多分区表
    private String sql; // sql 语句
    private List<String> partitions;
    /**
     * Starts as an empty set, so callers get a non-null set unless a setter replaces it with null.
     */
    private Set<String> nullValues = Sets.newHashSet(); // 要转换为Null的字符串

    @ApiModelProperty(value = "日期格式", example = "yyyy-MM-dd")
    private String dateFormat; // java日期格式
    @ApiModelProperty(value = "时间格式", example = "yyyy-MM-dd HH:mm:ss")
    private String dateTimeFormat;

    // 对 Hive 分区分区过滤
    private String filterPartitionConditions;

    @Override
    public Boolean valid() {
        ParamCheckUtils.checkObjectNotNull(dataSource, "dataSource");
        ParamCheckUtils.checkObjectNotNull(dataTarget, "dataTarget");
        // The && short-circuits, so the target is checked only when the source returns true;
        // HiveSource.valid as shown returns true once its checks pass.
        return dataSource.valid() && dataTarget.valid();
    }

    public Boolean validV2() {
        // The boolean from valid() is discarded here, so only exceptions raised during it can stop
        // validV2.
        valid();
        // Only null counts as unset, so an empty partitions list still counts as set: partitions =
        // [] with sql = null passes both checks.
        if (partitions != null && sql != null) {
            // 二者 为互斥参数
            throw new ProphetException(ProphetErrorCode.HIVE_LOAD_SQL_AND_PARTITIONS_SET);
        }
        if (partitions == null && sql == null) {
            // 二者 需要设置一个
            throw new ProphetException(ProphetErrorCode.HIVE_LOAD_SQL_AND_PARTITIONS_EMPTY);
        }
        return true;
    }

    /**
     * 获取Job的任务的模块
     *
     * @return 数据源 module
     */
    @Override
    public String getModule() {
        // Null-safe, unlike getObjectName and getObjectId, which dereference dataTarget directly.
        return dataSource == null ? null : dataSource.getModule();
    }

    /**
     * 获取cron
     *
     * @return cron
     */
    @Override
    public Optional<String> getCronPrn() {
        // Hive loads carry no cron, so this is always empty.
        return Optional.empty();
    }

    /**
     * 获取Prn
     *
     * @return 目标表的名字
     */
    @Override
    public String getObjectName() {
        // Parses the target's PRN string and takes its name part as the table name.
        PRN prn = PRN.generatorThrowException(dataTarget.getPrn());
        return prn.getName(); // table name
    }

    @Override
    public String getObjectId() {
        return dataTarget.getPrn();
    }

    /**
     * 获取数据导入类型
     *
     * @return SINGLE
     */
    @Override
    public DataLoadType getDataLoadType() {
        return DataLoadType.SINGLE;
    }

    /**
     * 获取数据类型
     *
     * @return type
     */
    @Override
    public ElementType getDataType() {
        return ElementType.Table;
    }

    /**
     * 获取连接模式
     *
     * @return 连接模式
     */
    @Override
    public Protocol getProtocol() {
        return Protocol.HIVE;
    }

    @Override
    public Map<String, String> getJobConf() {
        return config;
    }

    @Data
    @NoArgsConstructor
    @AllArgsConstructor
    @Builder
    @ToString
    public static class HiveSource {
        @ApiModelProperty(required = true, value = "HiveServer2主机地址")
        private String host;
        @ApiModelProperty(required = true, value = "HiveServer2端口")
        private Integer port;
        @ApiModelProperty(required = true, value = "DataBase 名称")
        private String dbname;

        @ApiModelProperty("principal")
        private String principal;
        @ApiModelProperty("用户名")
        private String username;
        @ApiModelProperty("密码")
        private String password;
        /**
         * Lombok's Builder.Default keeps UTF-8 when the builder is used without setting encoding;
         * without it the builder would leave the field null.
         */
        @Builder.Default
        @ApiModelProperty("编码, 默认 UTF-8")
        private String encoding = "UTF-8";

        @ApiModelProperty(required = true, value = "数据库类型, hive")
        private String type;
        @ApiModelProperty("Hive表名或者View")
        private String table;

        @ApiModelProperty("jdbc connection url")
        private String connectionURL;

        private String module;

        /**
         * Only host, dbname and type (non-empty) and port (non-null) are checked; principal,
         * username, password, table, connectionURL and module are optional here.
         */
        public boolean valid() {
            ParamCheckUtils.checkStringNotNullOrEmpty(host, "dataSource host");
            ParamCheckUtils.checkObjectNotNull(port, "dataSource port");
            ParamCheckUtils.checkStringNotNullOrEmpty(dbname, "datasource dataBase name");
            ParamCheckUtils.checkStringNotNullOrEmpty(type, "dataSource type");
            return true;
        }
    }
}
