/*
 * Turns HRLicenseRecordManager's license checks into results for callers. One method passes the
 * per-person status map straight through. The other checks a single person and turns the outcome
 * into a localized message, or null when nothing is wrong.
 */
package kd.hr.hpfs.business.service.cert;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

/**
 * 许可校验入口
 *
 */
public final class HRCertValidateServiceHelper {

    private static final Log LOGGER = LogFactory.getLog(HRCertValidateServiceHelper.class);

    private HRCertValidateServiceHelper(){}
    /**
     * 批量校验在职人员许可
     *
     * @param personIds
     * @return key=person.id, 状态：
     *               key        value
     *               status     Boolean
     *               name       Any
     *               number     Any
     *               id         Long
     */
    public static Map<Long, Map<String,Object>> checkPersonLicenses(List<Long> personIds) {
        // Nothing is caught here, so a refused stack check or a query error reaches the caller as
        // KDBizException.
        return HRLicenseRecordManager.checkPersonLicense(personIds);
    }

    /**
     * 校验人员许可
     *
     * @param personId 人员id
     * @param businessMsg 业务动作
     * @return null / 提示信息
     */
    public static String getValidataMsg(Long personId, String businessMsg) {
        // The message stays null when the person's status is true or when the result holds no
        // entry for this person.
        String message = null;
        try {
            Map<Long, Map<String, Object>> license = HRLicenseRecordManager.checkPersonLicense(
                Collections.singletonList(personId));
            // An empty result means the manager's person query found nobody for this id.
            if (license.isEmpty()) {
                message = ResManager.loadKDString("未检查到许可人员", "HRCertValidataServiceHelper_0",
                    "hr-hpfs-business", new Object[0]);
            } else {
                Map<String, Object> personInfo = license.get(personId);
                // Only an explicit false status builds a message: name, number and businessMsg
                // fill placeholders 1, 2 and 3 in that order.
                if (personInfo != null && !personInfo.isEmpty() && !(Boolean)personInfo.get("status")) {
                    String name = (String) personInfo.get("name");
                    String number = (String) personInfo.get("number");
                    message = String.format(Locale.ROOT, ResManager.loadKDString(
                        "%1$s（%2$s）许可校验异常，无法发起%3$s，请联系系统管理员确认许可信息！", "HRCertValidataServiceHelper_1",
                        "hr-hpfs-business", new Object[0]), name, number, businessMsg);
                }
            }
        } catch (Exception ex) {
            // Any failure, including the manager refusing the call, becomes a generic message
            // instead of being thrown.
            message = ResManager.loadKDString("校验许可异常", "HRCertValidataServiceHelper_2",
                "hr-hpfs-business", new Object[0]);
        }
        LOGGER.info(String.format("getValidataMsg msg:%s, personId:%s", message, personId));
        return message;
    }


}
