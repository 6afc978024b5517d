/*
 * Carries one parsed data object, with its entity code and change mode, in a map under the keys
 * entityName, hisDy and chgMode. ExecutorService and the plugins read these back by those keys.
 */
package kd.hr.hpfs.business.perchg.parser;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 一条解析出的数据：entityName 实体编码，hisDy 数据，chgMode 变动方式
 */
public class ParserResult {

    private final Map<String, Object> parserParam = new HashMap<>(4);

    public ParserResult(String entityName, DynamicObject hisDy, String chgMode) {
        parserParam.put("entityName", entityName);
        parserParam.put("hisDy", hisDy);
        parserParam.put("chgMode", chgMode);
    }

    /**
     * Returns the live map, so changes made through it affect this result.
     */
    public Map<String, Object> getParserParam() {
        return parserParam;
    }
}
