/*
 * Exposes licence re-signing to remote callers by passing the detail rows straight to
 * HRCertServiceHelper.updateLicenseDetailSign.
 */
package kd.hr.hpfs.mservice;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hpfs.business.service.cert.HRCertServiceHelper;

/**
 * 人员许可服务 IHPFSLicenseService
 */
public class HPFSLicenseService {

    /**
     * 人员工号变化后重新签名许可明细
     */
    public void updateLicenseDetailSign(DynamicObject[] details) {
        HRCertServiceHelper.updateLicenseDetailSign(details);
    }
}
