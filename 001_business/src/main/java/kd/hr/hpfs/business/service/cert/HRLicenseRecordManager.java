/*
 * Creates, deletes and verifies per-person license detail records, each carrying a signature that
 * HRBizCertSignHelper computes from the person id text and the employee number. Before doing
 * anything, every operation inspects the current thread's stack. It refuses to run unless a class
 * in the given allowed set appears among the top ten frames. Verification recomputes the expected
 * signatures from current person data and looks for stored records that carry them.
 */
package kd.hr.hpfs.business.service.cert;

import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.hr.hbp.bussiness.cert.HRBizCertSignHelper;
import kd.hr.hbp.common.util.HRArrayUtils;

/**
 * 许可记录操作类
 *
 */
final class HRLicenseRecordManager {

    private static final Log LOGGER = LogFactory.getLog(HRLicenseRecordManager.class);

    /**
     * These callers are accepted by this class's own stack check, so one of the cert helpers must
     * be on the stack whenever a record is touched or a signature is built.
     */
    private static final Set<String> ALLOWEDCLASSNAMESET = Sets.newHashSet(
        "kd.hr.hpfs.business.service.cert.HRCertServiceHelper",
        "kd.hr.hpfs.business.service.cert.HRCertValidateServiceHelper",
        "kd.hr.hpfs.business.service.cert.HRCertInitService");

    private HRLicenseRecordManager(){}
    /**
     * 新增人员许可记录
     *
     * @param personId  id
     * @param empNumber number
     */
    static boolean addLicenseRecord(Long personId, String empNumber) {
        isAllowedClassName(ALLOWEDCLASSNAMESET);

        DynamicObject licenseRecord = BusinessDataServiceHelper.newDynamicObject("hpfs_licensedetail");
        licenseRecord.set("person", personId);
        // The signature uses the id in decimal text plus the employee number; saving, and its
        // outcome, are left to PersonLicenseHelper.
        licenseRecord.set("sign", HRBizCertSignHelper.getSignData(personId.toString(), empNumber));
        return PersonLicenseHelper.savePersonLicense(licenseRecord);
    }

    /**
     * 删除许可
     * @param personId 人id
     */
    static int delLicenseRecord(Long personId) {
        isAllowedClassName(ALLOWEDCLASSNAMESET);
        LOGGER.info("delete license {}", personId);
        //获取人员
        DynamicObject personDy = PersonLicenseHelper.getPerson(personId);
        // The person's current number is the salt, and deletion is given both the id held in
        // signData and the recomputed signature. The method returns 0 when the person is not
        // found.
        if (null != personDy) {
            long signData = personDy.getLong("id");
            String salt = personDy.getString("number");
            return PersonLicenseHelper.delPersonLicense(signData, HRBizCertSignHelper.getSignData(String.valueOf(signData), salt));
        }
        return 0;
    }

    /**
     * 检查人员许可
     * @param personIds 人员ID
     * @return  key=person.id, 状态：
     *              key        value
     *              status     Boolean
     *              name       Any
     *              number     Any
     *              id         Long
     */
    static Map<Long, Map<String,Object>> checkPersonLicense(List<Long> personIds) {
        isAllowedClassName(ALLOWEDCLASSNAMESET);

        LOGGER.info("check license {}", personIds);
        //存放人员id对应的许可信息
        Map<Long, Map<String,Object>> licenseResult = new HashMap<>(personIds.size());

        DynamicObject[] personLicenseList = PersonLicenseHelper.listPersons(personIds);
        if (!HRArrayUtils.isEmpty(personLicenseList)) {
            //签名查询
            try {
                List<String> signQueryList = new ArrayList<>(personLicenseList.length);
                for (DynamicObject dy : personLicenseList) {
                    getInfoMap(dy, licenseResult, signQueryList);
                }
                // Stored records are fetched for the found person ids and the expected signatures
                // together. A record sets its person's status to true only when its sign is among
                // the expected signatures.
                if (!licenseResult.isEmpty() && !signQueryList.isEmpty()) {
                    DynamicObject[] signList = PersonLicenseHelper.listPersonLicense(licenseResult.keySet(), signQueryList);
                    for (DynamicObject sign : signList) {
                        // The person field is read as a string and parsed back into the long key
                        // of the result map.
                        long personId = Long.parseLong(sign.getString("person"));
                        Map<String, Object> stringObjectMap = licenseResult.get(personId);
                        if (stringObjectMap != null && !stringObjectMap.isEmpty()) {
                            if (signQueryList.contains(sign.getString("sign"))) {
                                stringObjectMap.put("status", Boolean.TRUE);
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                // The cause is logged, and a fixed message is rethrown, so callers only ever see
                // KDBizException from this block.
                LOGGER.info("license check error", ex);
                throw new KDBizException("license check error.");
            }

        }
        return licenseResult;
    }

    /**
     * 封装查询结果集
     * @param personInfo 人员id number name
     * @param queryMap 允许的人员名单
     * @param signQueryList  key=sign
     */
    private static void getInfoMap(DynamicObject personInfo, Map<Long, Map<String,Object>> queryMap, List<String> signQueryList) {
        // Each person starts at status false, and checkPersonLicense sets it to true later only on
        // a signature match. The expected signature is appended to the shared list in the order
        // the persons come.
        long personId = personInfo.getLong("id");
        String empNumber = personInfo.getString("number");
        String personName = personInfo.getString("name");

        Map<String, Object> map = new HashMap<>();
        map.put("number", empNumber);
        map.put("name",personName);
        map.put("id", personId);
        map.put("status", Boolean.FALSE);
        signQueryList.add(HRBizCertSignHelper.getSignData(String.valueOf(personId), empNumber));
        queryMap.put(personId,map);
    }

    static void isAllowedClassName(Set<String> allowedClass) {
        // Only the first ten frames are inspected, and the frames of this class count toward that
        // limit, so an allowed class deeper in the stack is not found.
        StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
        //只检查调用栈前10层
        boolean isAllowedClass = Arrays.stream(stackTraceElements).limit(10)
                .anyMatch(stackTraceElement -> allowedClass.contains(stackTraceElement.getClassName()));
        if (!isAllowedClass) {
            throw new KDBizException("HRLicenseManage error: current call is not allowed.");
        }
    }

    /**
     * Computes the signature the same way addLicenseRecord does, so HRCertServiceHelper can
     * refresh stored signs without creating records.
     */
    public static String getLicenseSign(Long personId, String empNumber) {
        isAllowedClassName(ALLOWEDCLASSNAMESET);
        return HRBizCertSignHelper.getSignData(String.valueOf(personId), empNumber);
    }
}
