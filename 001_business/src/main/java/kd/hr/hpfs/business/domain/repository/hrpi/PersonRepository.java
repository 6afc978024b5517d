/*
 * Looks up person rows in hrpi_person by id through RepositoryUtils.queryByIds, returning only the
 * id and number fields.
 */
package kd.hr.hpfs.business.domain.repository.hrpi;

import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hpfs.business.domain.repository.RepositoryUtils;

/**
 * 人员 hrpi_person
 */
public final class PersonRepository {

    private PersonRepository() {
    }

    public static DynamicObject[] queryByPersonId(Set<Long> personIds) {
        return RepositoryUtils.queryByIds("hrpi_person", "id,number", personIds);
    }
}
