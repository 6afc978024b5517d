/*
 * Holds one shared instance that loads a single change-guide row from hpfs_chgguidebase.
 */
package kd.hr.hpfs.business.domain.repository.perchg;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 变动指引 hpfs_chgguidebase
 */
public class ChgGuideBaseRepository {

    private static final ChgGuideBaseRepository INSTANCE = new ChgGuideBaseRepository();

    public static ChgGuideBaseRepository getInstance() {
        return INSTANCE;
    }

    /**
     * Both filters must match: the row's chgaction equals actionId and its carrier equals carrier.
     */
    public DynamicObject queryGuideBaseByAction(Long actionId, String carrier) {
        return new HRBaseServiceHelper("hpfs_chgguidebase").loadDynamicObject(new QFilter[]{
            new QFilter("chgaction", "=", actionId), new QFilter("carrier", "=", carrier)});
    }
}
