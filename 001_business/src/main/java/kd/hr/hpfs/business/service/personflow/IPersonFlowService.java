package kd.hr.hpfs.business.service.personflow;

import java.util.Map;

/**
 * 人事异动全流程
 */
public interface IPersonFlowService {

    static IPersonFlowService getInstance() {
        return PersonFlowServiceImpl.INSTANCE;
    }

    /**
     * @param params PersonFlowConstants 的 PARAMETER_* 参数
     */
    void generatePersonFlow(Map<String, Object> params);
}
