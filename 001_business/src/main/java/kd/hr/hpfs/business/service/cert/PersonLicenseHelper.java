/*
 * Package-level helpers built on two shared service helpers, one for hrpi_person and one for
 * hpfs_licensedetail. They read persons, and read, save and delete licence rows by person and
 * sign.
 */
package kd.hr.hpfs.business.service.cert;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 人员与人员许可明细 hpfs_licensedetail 的读写
 */
final class PersonLicenseHelper {

    private static final HRBaseServiceHelper PERSON_HELPER = new HRBaseServiceHelper("hrpi_person");

    private static final HRBaseServiceHelper LICENSE_HELPER = new HRBaseServiceHelper("hpfs_licensedetail");

    private PersonLicenseHelper() {
    }

    static DynamicObject getPerson(Long personId) {
        return PERSON_HELPER.queryOne(personId);
    }

    static DynamicObject[] listPersons(List<Long> personIds) {
        return PERSON_HELPER.query("id,number,name", new QFilter[]{new QFilter("id", "in", personIds)});
    }

    /**
     * Rows must match both sets, person in personIds and sign in signs; only person and sign are
     * returned.
     */
    static DynamicObject[] listPersonLicense(Set<Long> personIds, List<String> signs) {
        return LICENSE_HELPER.query("person,sign", new QFilter[]{new QFilter("person", "in", personIds),
            new QFilter("sign", "in", signs)});
    }

    static boolean savePersonLicense(DynamicObject licenseRecord) {
        LICENSE_HELPER.save(new DynamicObject[]{licenseRecord});
        // Returns true whenever save returns normally.
        return true;
    }

    /**
     * @return 删除的条数
     */
    static int delPersonLicense(long personId, String sign) {
        // Reads the ids first and deletes those, so the count is the number of rows found; for
        // example, it is 0 when the person holds no licence with that sign.
        DynamicObject[] licenses = LICENSE_HELPER.query("id", new QFilter[]{new QFilter("person", "=", personId),
            new QFilter("sign", "=", sign)});
        LICENSE_HELPER.delete(Arrays.stream(licenses).map(license -> license.get("id")).toArray());
        return licenses.length;
    }
}
