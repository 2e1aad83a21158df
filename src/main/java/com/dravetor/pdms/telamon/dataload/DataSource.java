/*
 * Lombok @Data bean, marked deprecated, holding a source's connection, encoding and protocol plus
 * nested file and table import settings.
 */
package com.dravetor.pdms.telamon.dataload;

import com.dravetor.pdms.telamon.enumeration.Protocol;
import com.dravetor.pdms.telamon.enumeration.StorageFormat;
import lombok.Data;

@Data
@Deprecated
public class DataSource {
  
    private String sourceUrl;
    private String sourceUsername;
    private String sourcePassword;
    private String encoding;
    // 数据源类型
    private Protocol protocol;
    /**
     * Created eagerly, so a new instance has non-null import settings until a setter replaces
     * them.
     */
    private External external = new External();
    
    
    // 数据导入相关配置
    @Data
    public static class External {
    	
        private StorageFormat fileType;
        private String lineSpliter;
        private String columnSpliter;
        private Boolean isFirstLineSchema; // 第一行是否是表结构
		private String tablePattern;
		private String tableName;
		private String splitBy;
		private Integer numMapper;

    }
	
}
