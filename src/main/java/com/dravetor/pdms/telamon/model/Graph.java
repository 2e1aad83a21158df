package com.dravetor.pdms.telamon.model;

import com.dravetor.pdms.telamon.enumeration.ElementType;
import com.dravetor.pdms.telamon.enumeration.ResourceStatus;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * The element type is set in the constructor, so every Graph reports ElementType.Graph. equals
 * also compares the fields inherited from Element.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class Graph extends Element {

    //点表的存储位置
    private String vertexPrn;
    //边表的存储位置
    private String edgePrn;
    //点个数
    private Long vertexNum;
    //边个数
    private Long edgeNum;
    //点属性个数
    private Integer vertexPropertyNum;
    //边属性个数
    private Integer edgePropertyNum;
    //点 id 的 property 名字
    private String vertexIdName;
    //边的 srcId 的 property 名字
    private String edgeSrcName;
    //边的 dstId 的 property 名字
    private String edgeDstName;
    //边的 label 对应的 property 的 name
    private String edgeMainProperty;

    //资源状态
    private ResourceStatus resourceStatus;

    public Graph() {
        super();
        // This runs after super(), so it replaces whatever element type Element's constructor may
        // have set.
        setElementType(ElementType.Graph);
    }
}
