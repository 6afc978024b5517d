/*
 * Maps the id sign names used in change data, such as personId, to the four person model entity
 * numbers, with a lookup in each direction.
 */
package kd.hr.hpfs.common.enums;

import java.util.Arrays;
import java.util.Optional;

/**
 * 自定义标识和关联表名映射
 *
 */
public enum ChgSign2EntityNumberEnum {

    PERSON("personId", "hrpi_person"),
    EMPLOYEE("employeeId", "hrpi_employee"),
    CMPEMP("cmpempId", "hrpi_cmpemp"),
    DEPEMP("depempId", "hrpi_depemp");

    private String sign;
    private String entityNumber;

    ChgSign2EntityNumberEnum(String sign, String entityNumber) {
        this.sign = sign;
        this.entityNumber = entityNumber;
    }

    public String getSign() {
        return sign;
    }

    public String getEntityNumber() {
        return entityNumber;
    }

    /**
     * 根据标识获取实体编码
     *
     * @param sign 标识
     */
    public static String getEntityNumberBySign(String sign) {
        // The scan is case-sensitive: "cmpempId" gives hrpi_cmpemp, while "cmpempid" gives an
        // empty string. A null sign throws NullPointerException.
        Optional<ChgSign2EntityNumberEnum> first = Arrays.stream(ChgSign2EntityNumberEnum.values())
                .filter(chgSign2EntityNumberEnum -> sign.equals(chgSign2EntityNumberEnum.getSign())).findFirst();
        return first.isPresent() ? first.get().getEntityNumber() : "";
    }

    /**
     * 根据实体编码获取标识
     *
     * @param entityNumber 实体编码
     */
    public static String getSignByEntityNumber(String entityNumber) {
        // Reverse lookup: "hrpi_depemp" gives depempId. An unknown number gives an empty string
        // rather than null, and a null argument throws NullPointerException.
        Optional<ChgSign2EntityNumberEnum> first = Arrays.stream(ChgSign2EntityNumberEnum.values())
                .filter(chgSign2EntityNumberEnum -> entityNumber.equals(chgSign2EntityNumberEnum.getEntityNumber())).findFirst();
        return first.isPresent() ? first.get().getSign() : "";
    }
}
