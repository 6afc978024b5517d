/*
 * Saves person licence detail rows in hpfs_licensedetail through
 * RepositoryUtils.updDynamicObjects.
 */
package kd.hr.hpfs.business.domain.repository.license;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hpfs.business.domain.repository.RepositoryUtils;

/**
 * 人员许可明细 hpfs_licensedetail
 */
public final class LicenseRepository {

    private LicenseRepository() {
    }

    /**
     * Details are saved as given, with nothing read first.
     */
    public static void update(DynamicObject[] details) {
        RepositoryUtils.updDynamicObjects("hpfs_licensedetail", details);
    }
}
