/*
 * Resolves service objects by name: a static table maps each service key to an implementation
 * class name, and a lookup passes that class name to TypesContainer for an instance. The
 * Class-based lookup uses the class's simple name as the key, so it finds only entries whose key
 * equals some type's simple name.
 */
package kd.hr.hpfs.servicehelper;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import kd.bos.dataentity.TypesContainer;
import kd.bos.dataentity.resource.ResManager;

public class ServiceFactory {

    /**
     * Filled once in the static initializer and only read afterwards by the methods shown.
     */
    private static Map<String, String> serviceMap = new HashMap<>();

    static {
        serviceMap.put("IHPFSPersonChgService", "kd.hr.hpfs.mservice.HPFSPersonChgService");
        serviceMap.put("IHPFSSyncDataStatusService", "kd.hr.hpfs.mservice.HPFSSynDataStatusService");
        serviceMap.put("HPFSLicenseCertUpgradeService",
            "kd.hr.hpfs.business.service.cert.HPLicenseCertUpgradeServiceHelper");
        serviceMap.put("IHPFSPersonFlowService", "kd.hr.hpfs.mservice.HPFSPersonFlowService");
        serviceMap.put("ODCMsgConsumeService",
            "kd.hr.hpfs.business.application.coordination.consumer.ODCMsgConsumeService");
        serviceMap.put("IHPFSLicenseService", "kd.hr.hpfs.mservice.HPFSLicenseService");
        serviceMap.put("IHPFSDevParamConfigService", "kd.hr.hpfs.mservice.HPFSDevParamConfigService");
        serviceMap.put("IHPFSRollbackService", "kd.hr.hpfs.mservice.HPFSRollbackService");
        serviceMap.put("HPFSBaseDataOriStatusUpgradeService",
            "kd.hr.hpfs.mservice.upgrade.HPFSBaseDataOriStatusUpgradeService");
    }

    public static <T> T getService(Class<T> clazz) {
        // The cast is unchecked, so a type mismatch surfaces as a ClassCastException where the
        // caller assigns the result.
        return (T) getService(clazz.getSimpleName());
    }

    public static Object getService(String serviceName) {
        String className = serviceMap.get(serviceName);
        // An unknown name throws with a localized message rather than returning null.
        if (className == null) {
            throw new RuntimeException(String.format(Locale.ROOT,
                ResManager.loadKDString("%s对应的服务实现未找到", "ServiceFactory_0", "hr-hom-servicehelper"), serviceName));
        }
        return TypesContainer.getOrRegisterSingletonInstance(className);
    }
}
