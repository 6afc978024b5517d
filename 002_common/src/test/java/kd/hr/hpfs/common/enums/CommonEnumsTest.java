/*
 * Checks the lookup helpers of the common enums: app params by exact key, two-way mapping between
 * change signs and entity numbers, plugin status derived from a message, and operation type by
 * code.
 */
package kd.hr.hpfs.common.enums;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;

import kd.hr.hpfs.common.perchg.PerChgBizOperateType;
import kd.hr.hpfs.common.perchg.PerChgEnumUtil;

class CommonEnumsTest {

    @Test
    void appParamIsFoundByItsExactKeyOnly() {
        assertSame(AppParamEnum.PERSON, AppParamEnum.valueByKey("personinfo"));
        // Keys are case-sensitive, so the capitalised key finds nothing.
        assertNull(AppParamEnum.valueByKey("PersonInfo"));
    }

    @Test
    void signAndEntityNumberMapBothWays() {
        assertEquals("hrpi_cmpemp", ChgSign2EntityNumberEnum.getEntityNumberBySign("cmpempId"));
        assertEquals("depempId", ChgSign2EntityNumberEnum.getSignByEntityNumber("hrpi_depemp"));
        // An unmapped sign or entity number gives an empty string rather than null, in both
        // directions.
        assertEquals("", ChgSign2EntityNumberEnum.getEntityNumberBySign("personid"));
        assertEquals("", ChgSign2EntityNumberEnum.getSignByEntityNumber("hrpi_empentrel"));
    }

    @Test
    void pluginStatusTellsNoDetailsFromSuccessAndFailure() {
        // A null message means status 2, an empty one means 0, and any text means 1.
        assertEquals("2", ChgLogPluginExeStatusEnum.getStatusByMsg(null));
        assertEquals("0", ChgLogPluginExeStatusEnum.getStatusByMsg(""));
        assertEquals("1", ChgLogPluginExeStatusEnum.getStatusByMsg("plugin failed"));
    }

    @Test
    void operateTypeIsFoundByItsCode() {
        assertSame(PerChgBizOperateType.EFFECT, PerChgEnumUtil.getByBizOperateCode(PerChgBizOperateType.class, 1));
        assertNull(PerChgEnumUtil.getByBizOperateCode(PerChgBizOperateType.class, 99));
        // A null code is a miss that returns null, not an error.
        assertNull(PerChgEnumUtil.getByBizOperateCode(PerChgBizOperateType.class, null));
    }
}
