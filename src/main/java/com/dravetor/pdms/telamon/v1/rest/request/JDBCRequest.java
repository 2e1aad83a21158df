/*
 * Describes a request to load one database table: a JDBC connection source, a target, and
 * free-form job config. It serves as both a JobRequest and an IDataLoadRequest. The audit getters
 * derive the object id and name from the target's PRN string and report fixed values: a single
 * load, a Table element and the DATABASE protocol. valid() checks that both parts are set, then
 * defers to each part's own valid().
 */
package com.dravetor.pdms.telamon.v1.rest.request;

import static com.dravetor.pdms.telamon.util.ParamCheckUtils.checkObjectNotNull;
import static com.dravetor.pdms.telamon.util.ParamCheckUtils.checkStringNotNullOrEmpty;

import com.dravetor.pdms.telamon.enumeration.ElementType;
import com.dravetor.pdms.telamon.enumeration.Protocol;
import com.dravetor.pdms.telamon.model.audit.enumeration.DataLoadType;
import com.dravetor.pdms.telamon.model.audit.job.IDataLoadRequest;
import com.dravetor.pdms.telamon.v1.rest.request.data.Target;
import com.dravetor.pdms.telamon.v1.util.PRN;

import io.swagger.annotations.ApiModelProperty;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * 数据导入请求
 */
@Data
public class JDBCRequest implements JobRequest, IDataLoadRequest {


    @ApiModelProperty(value = "数据源", required = true)
    private JDBCSource dataSource;

    @ApiModelProperty(value = "数据目标", required = true)
    private Target dataTarget;

    /**
     * Returned by getJobConf(); the Lombok-generated getConfig() also satisfies JobRequest.
     */
    private Map<String, String> config;

    @Override
    public Boolean valid() {
        // Both null checks run before dataSource.valid() dereferences the fields, so a missing
        // part is reported by the check helper; the method returns true only if both parts'
        // valid() do.
        checkObjectNotNull(dataSource, "dataSource");
        checkObjectNotNull(dataTarget, "dataTarget");
        return dataSource.valid() && dataTarget.valid();
    }

    @Override
    public String getModule() {
        // Null-safe, unlike getObjectName and getObjectId, which expect dataTarget to be set.
        return dataSource == null ? null : dataSource.getModule();
    }

    @Override
    public Optional<String> getCronPrn() {
        return Optional.empty();
    }

    @Override
    public String getObjectName() {
        // Parses the target's PRN string and returns its name component.
        PRN prn = PRN.generatorThrowException(dataTarget.getPrn());
        return prn.getName();
    }

    @Override
    public String getObjectId() {
        // The raw PRN string is the object id, so the id and the name come from the same value.
        return dataTarget.getPrn();
    }

    @Override
    public DataLoadType getDataLoadType() {
        return DataLoadType.SINGLE;
    }

    @Override
    public ElementType getDataType() {
        return ElementType.Table;
    }

    @Override
    public Protocol getProtocol() {
        return Protocol.DATABASE;
    }

    @Override
    public Map<String, String> getJobConf() {
        return config;
    }

    /**
     * Connection settings for the source database, filled by builder or setters; valid() requires
     * host, port, dbname, username, password and type.
     */
    @Data
    @Builder
    @NoArgsConstructor
    @AllArgsConstructor
    public static class JDBCSource {

        @ApiModelProperty(value = "数据库主机", required = true)
        private String host;

        @ApiModelProperty(value = "数据库端口号", required = true)
        private Integer port;

        @ApiModelProperty(value = "database 名", required = true)
        private String dbname;

        @ApiModelProperty(value = "用户名", required = true)
        private String username;

        @ApiModelProperty(value = "密码", required = true)
        private String password;

        @Builder.Default
        @ApiModelProperty(value = "编码, 默认 UTF-8")
        private String encoding = "UTF-8";

        @ApiModelProperty(value = "数据库类型", required = true)
        private String type;

        @ApiModelProperty(value = "数据库表名", required = false)
        private String table;

        @ApiModelProperty(value = "Sqoop高级参数", required = false)
        private Map<String, String> sqoopParams;

        @ApiModelProperty(value = "Sqoop高级参数中的二级参数", required = false)
        private List<String> sqoopChildParams;

        @ApiModelProperty(value = "引入时,执行的数据处理SQL", required = false)
        private String importingSQL;

        @ApiModelProperty("引入时,数据库的schema配置，对Oracle可用")
        private String schemaPattern;

        private String module;

        private String sql;

        @Builder.Default
        private String sqlTableName = "t1";

        /**
         * Returns true whenever it returns, so any rejection comes only from the check helpers;
         * encoding, table and the SQL settings are not checked.
         */
        public boolean valid() {
            checkStringNotNullOrEmpty(host, "dataSource host");
            checkObjectNotNull(port, "dataSource port");
            checkStringNotNullOrEmpty(dbname, "dataSource dbname");
            checkStringNotNullOrEmpty(username, "dataSource username");
            checkStringNotNullOrEmpty(password, "dataSource password");
            checkStringNotNullOrEmpty(type, "dataSource type");
            return true;
        }

    }

}
